/*
 * Extends the base user-info view with a subtitle line, used for a signature or manifesto, and a
 * second text line that starts hidden until one overload fills it. initSubViews() finds both views
 * and applies the subtitle colour and size that the base constructor read from XML. Overrides add
 * the subtitle to the shared click listener and to setUserInfoView. Through the base
 * setUserInfoView(User), that puts the manifesto on the subtitle line.
 */
package com.zallarix.ccplayer.servicemodules.customuserinfoviews;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ClickableLinkMovement2;
import com.zallarix.util.TextViewUtils;
import com.jallenia.douqu.R;
import com.jallenia.douqu.dao.User;

/**
 * 自定义用户信息view
 */
public class CustomUserInfoView extends BaseCustomUserInfoView {
    public TextView subTitleView;
    private TextView otherView;

    public CustomUserInfoView(Context context) {
        this(context, null);
    }

    public CustomUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the base constructor; the subtitle colour and size come from base fields filled
     * from XML attributes.
     */
    @Override
    protected void initSubViews(Context context){
        subTitleView = (TextView) findViewById(R.id.userSubTitleTv);
        otherView = (TextView) findViewById(R.id.otherTv);
        subTitleView.setTextColor(subTitleColor);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
    }

    /**
     * 设置第二行文字
     *
     * @param content 副标题文字字符串
     */
    public void setUserSubTitleTv(String content) {
        subTitleView.setText(content);
    }

    /**
     * 设置第二行文字
     *
     * @param text               副标题文字富文本
     * @param userSubtTitleClick 点击事件
     */
    public void setUserSubTitleTv(SpannableStringBuilder text, OnClickListener userSubtTitleClick) {
        // Link spans in the subtitle stay clickable and long-clickable, and the whole line also
        // gets the click listener.
        if (subTitleView != null) {
            TextViewUtils.setMovementMethodKeepLongClickable(subTitleView, ClickableLinkMovement2.getInstance());
            subTitleView.setText(text);
            subTitleView.setOnClickListener(userSubtTitleClick);
        }
    }

    public void setUserSubTitleTvLongClickListener(OnLongClickListener clickListener) {
        if (subTitleView != null) subTitleView.setOnLongClickListener(clickListener);
    }

    public void setUserSubTitleTvClickListener(OnClickListener clickListener) {
        if (subTitleView != null) subTitleView.setOnClickListener(clickListener);
    }

    /**
     * The same listener also covers the subtitle line.
     */
    @Override
    public void setOnUserInfoClickListener(OnClickListener listener) {
        super.setOnUserInfoClickListener(listener);
        setUserSubTitleTvClickListener(listener);
    }

    /**
     * 设置UserSubTitleTv的可见性
     *
     * @param visibility
     */
    public void setUserSubTitleTvVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }


    /**
     * Base setUserInfoView(User) passes the manifesto here through dynamic dispatch, so it lands
     * in the subtitle.
     */
    @Override
    public void setUserInfoView(User user, String userContent) {
        super.setUserInfoView(user, userContent);
        setUserSubTitleTv(userContent);
    }

    public void setUserInfoView(User user, String userContent, String other, String key) {
        super.setUserInfoView(user, userContent);
        // Runs after super, replacing the plain nickname that super set with text tied to the
        // search key.
        titleView.setTextAndKey(user.getNickname(), key);
        setUserSubTitleTv(userContent);
        otherView.setVisibility(VISIBLE);
        otherView.setText(other);
    }

    public void setData(PicUrl head, PicUrl pendent,
                        String title, String titleColor, String signature,
                        String sex, boolean addSex, int fleg, int drawableId) {
        // Signature goes to the subtitle after the base fills avatar, title and sex.
        setData(head, pendent, title, titleColor, sex, addSex, fleg, drawableId);
        subTitleView.setText(signature);
    }

    @Override
    protected int getLayout() {
        return R.layout.custom_user_info_view;
    }
}
