/*
 * Gson model for one block of the topic-square list. The "tag" string names the block's kind, and
 * the sub-model stored under the key of the same name carries its content. Callers first check the
 * kind with an is*TagModel method, which compares mTagName against a TAG_ constant. They then read
 * the matching getter. Sub-models absent from the JSON stay null, except the ext model, which its
 * getter creates on first read.
 */
package com.jallenia.douqu.square.models;

import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.models.Voice;

import java.util.HashSet;
import java.util.Set;

/**
 * 用于话题广场的接口
 */

public class TagModel extends BaseModel {
    public static final String TAG_TITLE = "title";
    public static final String TAG_HEADER = "header";

    private static final long serialVersionUID = 7104307854922238505L;
    public static final String TAG_IMAGE = "images";
    public static final String TAG_TEXT = "text";
    public static final String TAG_FOOTER = "footer";
    public static final String TAG_USER = "user";
    public static final String TAG_VOICE = "voice";
    public static final String TAG_VOTE = "vote";
    public static final String TAG_EMPTY = "empty";
    public static final String TAG_DIVIDER = "divider";
    public static final String TAG_EXT = "ext";
    public static final String TAG_OPTIONS = "menu";
    public static final String TAG_BANNER = "banner";
    public static final String TAG_TAGS = "tags";
    public static final String TAG_LINK = "link";


    /**
     * Built with an anonymous HashSet subclass and an instance initializer, which is why it needs
     * its own serialVersionUID. It holds eleven names; TAG_VOTE, TAG_EXT, TAG_TAGS and TAG_LINK
     * are not added.
     */
    public static final Set<String> TAG_SET = new HashSet<String>() {
        private static final long serialVersionUID = -8737295326412872562L;

        {
            add(TAG_TITLE);
            add(TAG_HEADER);
            add(TAG_TEXT);
            add(TAG_IMAGE);
            add(TAG_FOOTER);
            add(TAG_USER);
            add(TAG_VOICE);
            add(TAG_EMPTY);
            add(TAG_DIVIDER);
            add(TAG_OPTIONS);
            add(TAG_BANNER);
        }
    };


    /**
     * Defaults to "" when the JSON has no "tag" key, so every is*TagModel check returns false for
     * such a block.
     */
    @SerializedName("tag")
    private String mTagName = "";
    @SerializedName(TAG_TITLE)
    private TitleModel mTitleModel;
    @SerializedName(TAG_HEADER)
    private HeaderModel mHeaderModel;
    @SerializedName(TAG_FOOTER)
    private FooterModel mFooterModel;
    @SerializedName(TAG_TEXT)
    private TextModel mTextModel;
    @SerializedName(TAG_USER)
    private UsersModel mUsersModel;
    @SerializedName(TAG_IMAGE)
    private ImagesModel mImagesModel;
    @SerializedName(TAG_LINK)
    private LinkModel mLinkModel;
    @SerializedName(TAG_EXT)
    private ExtModel mExtModel;
    @SerializedName(TAG_VOICE)
    private Voice mVoice;
    @SerializedName(TAG_EMPTY)
    private EmptyModel mEmptyModel;
    @SerializedName(TAG_OPTIONS)
    private OptionModel mOptionModel;
    @SerializedName(TAG_BANNER)
    private BannerModel mBannerModel;

    private boolean mIsLinkTagModel = false;
    //处理item 下面的icon  上报
    private String mItemPosition;

    private boolean mUserInteractionEnabled = false; //是否禁用用户交互（如点击）

    public String getItemPosition() {
        return mItemPosition;
    }

    public void setItemPosition(String itemPosition) {
        mItemPosition = itemPosition;
    }

    public String getTagName() {
        return mTagName;
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }


    public TitleModel getTitleModel() {
        return mTitleModel;
    }

    public HeaderModel getHeaderModel() {
        return mHeaderModel;
    }

    public void setHeaderModel(HeaderModel headerModel) {
        mHeaderModel = headerModel;
    }

    public FooterModel getFooterModel() {
        return mFooterModel;
    }

    public void setFooterModel(FooterModel footerModel) {
        mFooterModel = footerModel;
    }

    public TextModel getTextModel() {
        return mTextModel;
    }

    public void setTextModel(TextModel textModel) {
        mTextModel = textModel;
    }

    public ImagesModel getImagesModel() {
        return mImagesModel;
    }

    public void setImagesModel(ImagesModel imagesModel) {
        mImagesModel = imagesModel;
    }

    public ExtModel getExtModel() {
        // Creates and stores an empty ExtModel on first read, so this getter never returns null.
        // Later calls return that same instance, which lets callers change it in place. After
        // setExtModel(null), the next call creates a fresh one.
        if (mExtModel == null) {
            mExtModel = new ExtModel();
        }
        return mExtModel;
    }

    public void setExtModel(ExtModel extModel) {
        mExtModel = extModel;
    }

    public UsersModel getUsersModel() {
        return mUsersModel;
    }

    public BannerModel getBannerModel() {
        return mBannerModel;
    }

    public LinkModel getLinkModel() {
        return mLinkModel;
    }

    public void setLinkModel(LinkModel linkModel) {
        mLinkModel = linkModel;
    }

    public boolean isLinkTagModel() {
        return mIsLinkTagModel;
    }

    public void setLinkTagModel(boolean linkTagModel) {
        mIsLinkTagModel = linkTagModel;
    }

    public boolean isUserInteractionEnabled() {
        return mUserInteractionEnabled;
    }

    public void setUserInteractionEnabled(boolean userInteractionEnabled) {
        mUserInteractionEnabled = userInteractionEnabled;
    }

    /**
     * @return the authorUid
     */
    @Override
    public int getAuthorUid() {
        // Returns 0 whatever the block holds; no author id is read from the JSON.
        return 0;
    }

    public boolean isHeaderTagModel() {
        // Calling equals on the constant means a null mTagName, such as from "tag": null in the
        // JSON, yields false instead of throwing.
        return TAG_HEADER.equals(mTagName);
    }

    public boolean isTextTagModel() {
        return TAG_TEXT.equals(mTagName);
    }

    public boolean isFooterTagModel() {
        return TAG_FOOTER.equals(mTagName);
    }

    public boolean isUserTagModel() {
        return TAG_USER.equals(mTagName);
    }

    public boolean isVoteTagModel() {
        return TAG_VOTE.equals(mTagName);
    }


    public Voice getVoice() {
        return mVoice;
    }

    public void setVoice(Voice voice) {
        mVoice = voice;
    }

    public EmptyModel getEmptyModel() {
        return mEmptyModel;
    }

    public void setEmptyModel(EmptyModel emptyModel) {
        mEmptyModel = emptyModel;
    }

    public void setOptionModel(OptionModel optionModel) {
        mOptionModel = optionModel;
    }

    public OptionModel getOptionModel() {
        return mOptionModel;
    }

    public void setBannerModel(BannerModel bannerModel) {
        mBannerModel = bannerModel;
    }
}
