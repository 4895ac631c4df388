/*
 * Describes the contents of a title bar as a Gson-mapped, Serializable model and applies it to a
 * TitleBar widget. The model holds the title, an optional right-hand text, up to two right-hand
 * icons each with its own link, a left icon, red-number styling and whether the back button shows.
 * Icon strings become PicUrl objects only when first requested, and those objects are cached.
 * initTitleBar picks one right-side layout by testing the predicates in a fixed priority order. It
 * then loads the icons at 48dp, installs click listeners that follow the stored links, and shows
 * or hides the back button.
 */
package com.zallarix.ccplayer.servicemodules.unification.models;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.ConfigManager;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ResourceUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.util.ViewTintStyles;
import com.zallarix.widget.TitleBar;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.R;

import java.io.Serializable;

/**
 * 导航栏
 */
public class TitleBarModel<T> implements Serializable {
    /**
     * Fixed version id, so Java serialization treats old and new saves of this class as compatible
     * after fields change.
     */
    private static final long serialVersionUID = -5881750791160817097L;
    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("rightText")
    private String mRightText = "";
    /**
     * 右边按钮跳转
     */
    @SerializedName("rightLink")
    private LinkModel<T> mRightLink;
    /**
     * 右侧第二个按钮跳转
     */
    @SerializedName("rightLeftLink")
    private LinkModel<T> mRightLeftLink;

    /**
     * Not annotated, so Gson maps it under its field name; it is a cache filled from mRightIcon by
     * getRightIconPicUrl, and setRightIcon does not reset it.
     */
    private PicUrl mRightIconPicUrl;
    /**
     * 导航栏右边按钮的icon
     */
    @SerializedName("rightIcon")
    private String mRightIcon;
    /**
     * 导航栏只有一个按钮时，在按钮右上角显示红色数字
     */
    @SerializedName("showRedNumber")
    private boolean mShowRedNumber;
    /**
     * 红色数字背景的res id
     */
    @SerializedName("redNumberBg")
    private int mRedNumberBg;
    /**
     * 红色数字文字颜色
     */
    private int mRedNumberTextColor;

    @SerializedName("leftIcon")
    private String mLeftIcon;
    /**
     * Because the class has an implicit no-arg constructor, Gson runs this initializer, so JSON
     * without "showLeftView" still shows the back button.
     */
    @SerializedName("showLeftView")
    private boolean mShowLeftView = true;

    /**
     * 导航栏右侧第二个按钮的icon
     */
    @SerializedName("rightLeftIcon")
    private String mRightLeftIcon;
    /**
     * Cache built from mRightLeftIcon on first getRightLeftIconPicUrl call; setRightLeftIcon
     * afterwards does not rebuild it.
     */
    private PicUrl mRightLeftIconPicUrl;


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }


    public String getRightText() {
        return mRightText;
    }

    public LinkModel<T> getRightLink() {
        return mRightLink;
    }

    public void setRightLink(LinkModel<T> rightLink) {
        mRightLink = rightLink;
    }

    public LinkModel<T> getRightLeftLink() {
        return mRightLeftLink;
    }

    public void setRightLeftLink(LinkModel<T> rightLeftLink) {
        mRightLeftLink = rightLeftLink;
    }

    /**
     * Built once from the current mRightIcon; later calls return the same object even if the icon
     * string has changed.
     */
    public PicUrl getRightIconPicUrl() {
        if (mRightIconPicUrl == null) {
            mRightIconPicUrl = PicUrl.newPicUrl(mRightIcon);
        }
        return mRightIconPicUrl;
    }

    public void setRightIconPicUrl(PicUrl rightIconPicUrl) {
        mRightIconPicUrl = rightIconPicUrl;
    }

    public CharSequence getRightIcon() {
        return mRightIcon;
    }

    public void setRightIcon(String rightIcon) {
        mRightIcon = rightIcon;
    }

    public String getRightLeftIcon() {
        return mRightLeftIcon;
    }

    public void setRightLeftIcon(String rightLeftIcon) {
        mRightLeftIcon = rightLeftIcon;
    }

    public PicUrl getRightLeftIconPicUrl() {
        if (mRightLeftIconPicUrl == null) {
            mRightLeftIconPicUrl = PicUrl.newPicUrl(mRightLeftIcon);
        }
        return mRightLeftIconPicUrl;
    }

    /**
     * True only when right text and both icon strings are null or empty; any single non-empty one
     * makes it false.
     */
    public boolean isRightEmpty() {
        return TextUtils.isEmpty(getRightText())
                && TextUtils.isEmpty(getRightIcon())
                && TextUtils.isEmpty(getRightLeftIcon());
    }

    /**
     * Text plus main icon; this is checked before isRightTwoImages in initTitleBar, so it wins
     * when all three are set.
     */
    public boolean isRightTextImage() {
        return !TextUtils.isEmpty(getRightText()) && !TextUtils.isEmpty(getRightIcon());
    }

    public boolean isRightTwoImages() {
        return !TextUtils.isEmpty(getRightLeftIcon()) && !TextUtils.isEmpty(getRightIcon());
    }

    public boolean isRightText() {
        return !TextUtils.isEmpty(getRightText());
    }

    public void setRightText(String rightText) {
        mRightText = rightText;
    }

    /**
     * Branch order decides the layout. For example, text "Edit" with both icons set gives
     * RIGHT_TEXT_IMAGE, and the second icon is not drawn. The final else branch is reached only
     * when there is no right text and the two icon strings are not both set. linkModel is
     * forwarded only to the image-button links.
     */
    public void initTitleBar(TitleBar titlebar, LinkModel<T> linkModel) {
        if (isRightEmpty()) {
            titlebar.setViewType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        } else if (isRightTextImage()) {
            titlebar.setViewType(TitleBar.TitleBarViewType.RIGHT_TEXT_IMAGE);
            titlebar.setRightBtnTxt(getRightText());
            PicUrl url = getRightIconPicUrl();
            // 48dp is converted to pixels once; that pixel size both picks the sized image URL and
            // sets the display width and height.
            int size = ScreenUtil.dpToPx(48);
            ImageUrlBuilder.display(titlebar.getRightImage(), url, PicUrl.getUrlBySize(url.getUrl(), size), 0, size, size);
        } else if (isRightTwoImages()) {
            titlebar.setViewType(TitleBar.TitleBarViewType.RIGHT_TWO_PICS);
            PicUrl url = getRightIconPicUrl();
            int size = ScreenUtil.dpToPx(48);
            ImageUrlBuilder.display(titlebar.getRightImage(), url, PicUrl.getUrlBySize(url.getUrl(), size), 0, size, size);

            PicUrl url2 = getRightLeftIconPicUrl();
            ImageUrlBuilder.display(titlebar.getRightImage2(), url2, PicUrl.getUrlBySize(url2.getUrl(), size), 0, size, size);
        } else if (isRightText()) {
            titlebar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
            titlebar.setRightBtnTxt(getRightText());
        } else {
            // The tint is applied only in the single-image layout, using the configured title-bar
            // icon colour with grey text colour.
            titlebar.setViewType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
            //设置导航栏按钮图标的颜色
            ViewTintStyles.setImageTintFromResource(titlebar.getContext(), titlebar.getRightBtn(), R.drawable.bg_trans, ConfigManager.getInstance().getTitleBarIconColor(),
                    null, null, ResourceUtil.getColor(R.color.text_grey));
            PicUrl url = getRightIconPicUrl();
            int size = ScreenUtil.dpToPx(48);
            ImageUrlBuilder.display(titlebar.getRightImage(), url, PicUrl.getUrlBySize(url.getUrl(), size), 0, size, size);
            // Red-number styling is applied only when the flag is set; a colour or background of 0
            // means the widget keeps its own.
            if (isShowRedNumber()) {
                //设置消息数字的字体颜色
                if (mRedNumberTextColor != 0) {
                    titlebar.setRedNum1TextColor(mRedNumberTextColor);
                }
                //设置消息数字的背景
                if (mRedNumberBg != 0) {
                    titlebar.setRedNum1Bg(mRedNumberBg);
                }
            }
        }
        // The title is set after the layout type for every branch.
        titlebar.setTitle(getTitle());

        // The left icon is not cached: a new PicUrl is built on each call, and nothing is loaded
        // when the string is empty.
        if (!TextUtils.isEmpty(getLeftIcon())) {
            PicUrl url = PicUrl.newPicUrl(getLeftIcon());
            int size = ScreenUtil.dpToPx(48);
            ImageUrlBuilder.display(titlebar.getLeftIv(), url, PicUrl.getUrlBySize(url.getUrl(), size), 0, size, size);
        }
        // Each listener reads the link when clicked, not when installed, so a link set after
        // initTitleBar is still followed; a null link makes the click do nothing.
        if (titlebar.getRightTextBnt() != null) {
            titlebar.getRightTextBnt().setOnClickListener(
                    view -> {
                        final LinkModel<T> rightLink = getRightLink();
                        if (rightLink != null) {
                            rightLink.linkTo(titlebar.getContext());
                        }
                    });
        }
        if (titlebar.getRightBtn() != null) {
            titlebar.setRightImageView1OnClickListener(view -> {
                final LinkModel<T> rightLink = getRightLink();
                if (rightLink != null) {
                    rightLink.linkTo(titlebar.getContext(), view, linkModel);
                }
            });
        }

        // The second image follows mRightLeftLink, not mRightLink.
        if (titlebar.getRightImage2() != null) {
            titlebar.setRightImageView2OnClickListener(view -> {
                final LinkModel<T> rightLink = getRightLeftLink();
                if (rightLink != null) {
                    rightLink.linkTo(titlebar.getContext(), view, linkModel);
                }
            });
        }

        // Back finishes the hosting Activity; the cast needs the button's context to be an
        // Activity.
        if (isShowLeftView()) {
            titlebar.setLeftViewVisible(View.VISIBLE);
            titlebar.setLeftButtonClickListener(view -> ((Activity) view.getContext()).finish());
        } else {
            titlebar.setLeftViewVisible(View.GONE);
        }
    }

    public boolean isShowLeftView() {
        return mShowLeftView;
    }

    public void setShowLeftView(boolean showLeftView) {
        mShowLeftView = showLeftView;
    }

    public boolean isShowRedNumber() {
        return mShowRedNumber;
    }

    public void setShowRedNumber(boolean showRedNumber) {
        mShowRedNumber = showRedNumber;
    }

    public int getRedNumberBg() {
        return mRedNumberBg;
    }

    public void setRedNumberBg(int redNumberBg) {
        mRedNumberBg = redNumberBg;
    }

    public int getRedNumberTextColor() {
        return mRedNumberTextColor;
    }

    public void setRedNumberTextColor(int redNumberTextColor) {
        mRedNumberTextColor = redNumberTextColor;
    }

    public String getLeftIcon() {
        return mLeftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        mLeftIcon = leftIcon;
    }
}
