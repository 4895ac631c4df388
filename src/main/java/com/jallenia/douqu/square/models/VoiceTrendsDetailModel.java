/*
 * Holds one feed post parsed by Gson from JSON (author, text, images, voice, tags, share data and
 * favor, reward, record and comment operators) and reshapes it into display sections. The
 * constructor seeds two fixed categories. After the fields are filled, a caller must run
 * convert(); only then does getTagModels() return the ordered sections (header, then images, voice
 * and text when present) and getFooter() return the footer. Calling convert() again rebuilds both
 * from the current field values, and the private covert* helpers each build one section from the
 * getters.
 */
package com.jallenia.douqu.square.models;

import android.text.TextUtils;

import com.zallarix.ccplayer.base.TabViewPagerHelper;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.dao.User;
import com.jallenia.douqu.models.Voice;
import com.jallenia.douqu.square.mvp.entity.AnswerQuestionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceTrendsDetailModel implements Serializable {


    private static final long serialVersionUID = 6389093307582298476L;

    @SerializedName("id")
    private int mId;
    @SerializedName("content")
    private String mContent;
    @SerializedName("dialogCategory")
    private RichTextModel mRichTextModel;
    @SerializedName("tag")
    private List<RichTextModel> mTags;
    @SerializedName("userInfo")
    private User mUser;

    /**
     * Starts as "" so the header subtitle has text when the JSON lacks "fromNow"; Gson leaves an
     * absent key's field at its initial value.
     */
    @SerializedName("fromNow")
    private String mTime = "";
    @SerializedName("share")
    private ShareModel mShareModel;
    /**
     * Filled only by the constructor, with the favor category at index 0 and the comment category
     * at index 1; convert() never changes it.
     */
    private ArrayList<TabViewPagerHelper.ICategory> mCategories;
    /**
     * The ordered section list. convert() clears and rebuilds it, so it holds stale or no sections
     * until convert() has run.
     */
    private List<TagModel> mTagModels = new ArrayList<>();
    /**
     * Null until convert() calls initFooter(). The footer is kept here, not appended to
     * mTagModels.
     */
    private TagModel mFooter;
    @SerializedName("favor")
    private UnificationOperatorModel mFavor;
    @SerializedName("reward")
    private UnificationOperatorModel mReward;
    @SerializedName("record")
    private UnificationOperatorModel mRecord;
    @SerializedName("comment")
    private UnificationOperatorModel mComment;
    @SerializedName("imgs")
    private List<PicUrl> mPicUrls;
    @SerializedName("voiceFile")
    private Voice mVoice;
    @SerializedName("uniId")
    private String mUniId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public ArrayList<TabViewPagerHelper.ICategory> getCategories() {
        return mCategories;
    }

    public void setCategories(ArrayList<TabViewPagerHelper.ICategory> categories) {
        mCategories = categories;
    }

    public List<TagModel> getTagModels() {
        return mTagModels;
    }

    public void setTagModels(List<TagModel> tagModels) {
        mTagModels = tagModels;
    }

    public TagModel getFooter() {
        return mFooter;
    }

    public void setFooter(TagModel footer) {
        mFooter = footer;
    }

    /**
     * Gson uses this no-arg constructor, so each parsed instance also gets the two categories.
     * Each category gets two drawable icon strings and a starting title of "0".
     */
    public VoiceTrendsDetailModel() {
        mCategories = new ArrayList<>();
        VoiceTrendsDetailCategory favorCategory = new VoiceTrendsDetailCategory();
        favorCategory.setIcon(new String[]{"drawable://2131231047", "drawable://2131231048"});
        favorCategory.setTitle("0");
        favorCategory.setCategoryType(VoiceTrendsDetailCategory.TYPE_TAB_FAVOR);
        mCategories.add(favorCategory);
        VoiceTrendsDetailCategory commentCategory = new VoiceTrendsDetailCategory();
        commentCategory.setIcon(new String[]{"drawable://2131231021", "drawable://2131231022"});
        commentCategory.setTitle("0");
        commentCategory.setCategoryType(VoiceTrendsDetailCategory.TYPE_TAB_COMMENT);
        mCategories.add(commentCategory);
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * Lazily creates an empty operator when the JSON has no "favor", so this getter and the footer
     * never return a null favor. getReward() and getRecord() do not do this and may return null.
     */
    public UnificationOperatorModel getFavor() {
        if (mFavor == null)
            mFavor = new UnificationOperatorModel();
        return mFavor;
    }

    public void setFavor(UnificationOperatorModel favor) {
        mFavor = favor;
    }

    public UnificationOperatorModel getReward() {
        return mReward;
    }

    public void setReward(UnificationOperatorModel reward) {
        mReward = reward;
    }

    public UnificationOperatorModel getRecord() {
        return mRecord;
    }

    public void setRecord(UnificationOperatorModel record) {
        mRecord = record;
    }

    /**
     * Same lazy creation as getFavor(), so the footer's comment operator is never null.
     */
    public UnificationOperatorModel getComment() {
        if (mComment == null)
            mComment = new UnificationOperatorModel();
        return mComment;
    }

    public void setComment(UnificationOperatorModel comment) {
        mComment = comment;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        mShareModel = shareModel;
    }

    public Voice getVoice() {
        return mVoice;
    }

    public void setVoice(Voice voice) {
        mVoice = voice;
    }

    public List<PicUrl> getPicUrls() {
        return mPicUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        mPicUrls = picUrls;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public RichTextModel getRichTextModel() {
        return mRichTextModel;
    }

    public void setRichTextModel(RichTextModel richTextModel) {
        mRichTextModel = richTextModel;
    }

    public List<RichTextModel> getTags() {
        return mTags;
    }

    public void setTags(List<RichTextModel> tags) {
        mTags = tags;
    }

    /**
     * 规格化数据, 调整为模块的方式
     */
    public void convert() {
        // setTagModels can store null, so the list is recreated before use.
        if (mTagModels == null)
            mTagModels = new ArrayList<>();
        // Clearing first keeps repeated convert() calls from appending duplicate sections.
        mTagModels.clear();
        // The header section is always first, even with no user.
        mTagModels.add(covertHeader());
        if (getPicUrls() != null && getPicUrls().size() > 0) {
            mTagModels.add(covertImageText());
        }
        if (getVoice() != null) {
            mTagModels.add(covertVoice());
        }
        // The rich text model only counts when its icon is non-empty, and the tags only when the
        // list has entries. For example, a null rich text model with tags [] adds no text section.
        boolean hasRichTextModel = getRichTextModel() != null && !TextUtils.isEmpty(getRichTextModel().getIcon());
        boolean hasTags = getTags() != null && getTags().size() > 0;
        if (hasRichTextModel || hasTags) {
            mTagModels.add(covertTag());
        }
        // Built last, and from the lazy getters, so it reflects the favor and comment models
        // created on demand.
        initFooter();
    }

    /**
     * With a null user the title and icon URL become "" and both links become null, so the header
     * still renders without an author.
     */
    private TagModel covertHeader() {
        TagModel headerTagModel = new TagModel();
        headerTagModel.setTagName("header");
        HeaderModel headerModel = new HeaderModel();
        User user = getUser();
        headerModel.setTitle(user == null ? "" : user.getNickname());
        headerModel.setIconUrl(user == null ? "" : user.getAvatar());
        headerModel.setUserLink(user == null ? null : user.getLink());
        headerModel.setSubTitle(getTime());
        headerTagModel.setHeaderModel(headerModel);
        headerTagModel.setLinkModel(user != null ? user.getLink() : null);
        return headerTagModel;
    }

    private TagModel covertImageText() {
        TagModel imagesTagModel = new TagModel();
        imagesTagModel.setTagName("images");
        ImagesModel imagesModel = new ImagesModel();
        List<ImageItemModel> list = new ArrayList<>();
        for (int i = 0; i < getPicUrls().size(); i++) {
            ImageItemModel itemModel = new ImageItemModel();
            itemModel.setPicUrl(getPicUrls().get(i));
            // The post content is also written into each shared PicUrl as its title, so the
            // objects in mPicUrls change as a side effect of convert().
            getPicUrls().get(i).setTitle(getContent());
            itemModel.setTitle(getContent());
            list.add(itemModel);
        }
        imagesModel.setImageList(list);
        imagesTagModel.setImagesModel(imagesModel);
        return imagesTagModel;
    }

    private TagModel covertVoice() {
        TagModel voiceTagModel = new TagModel();
        voiceTagModel.setTagName("voice");
        voiceTagModel.setVoice(getVoice());
        return voiceTagModel;
    }

    private TagModel covertTag() {
        TagModel textTagModel = new TagModel();
        textTagModel.setTagName("text");
        TextModel textModel = new TextModel();
        ArrayList<RichTextModel> textModels = new ArrayList<>();
        // The loop re-checks for null tags because this section can be chosen by the rich text
        // model alone.
        for (int i = 0; getTags() != null && i < getTags().size(); i++) {
            RichTextModel textLinkModel = getTags().get(i);
            // Null tags and tags with empty text are dropped; a tag list of ["a", "", null] keeps
            // only "a".
            if (textLinkModel != null && !TextUtils.isEmpty(textLinkModel.getText())) {
                textLinkModel.setText(textLinkModel.getText());
                textModels.add(textLinkModel);
            }
        }
        // The rich text model, when present, goes at index 0, ahead of the kept tags.
        if (getRichTextModel() != null)
            textModels.add(0, getRichTextModel());
        // With kept tags and a rich text model whose icon is empty, the model still goes in at
        // index 0, since only null is excluded here.
        textModel.setTextLinkModelList(textModels);
        textTagModel.setTextModel(textModel);
        return textTagModel;
    }

    /**
     * The share, reward and record operators pass through as they are and may be null; comment and
     * favor come from the lazy getters.
     */
    private void initFooter() {
        TagModel footerModel = new TagModel();
        footerModel.setTagName("footer");
        FooterModel footerModel1 = new FooterModel();
        footerModel1.setShareModel(getShareModel());
        footerModel1.setCommentOperate(getComment());
        footerModel1.setFavorOperate(getFavor());
        footerModel1.setRewardOperate(getReward());
        footerModel1.setRecordOperate(getRecord());
        footerModel.setFooterModel(footerModel1);
        setFooter(footerModel);
    }

    public String getUniId() {
        return mUniId;
    }

    public void setUniId(String uniId) {
        mUniId = uniId;
    }

    /**
     * Parsed from "qa" alongside the post; convert() does not use it.
     */
    @SerializedName("qa")
    private AnswerQuestionEntity mAnswerQuestionEntity;

    public AnswerQuestionEntity getAnswerQuestionEntity() {
        return mAnswerQuestionEntity;
    }

    public void setAnswerQuestionEntity(AnswerQuestionEntity answerQuestionEntity) {
        mAnswerQuestionEntity = answerQuestionEntity;
    }
}
