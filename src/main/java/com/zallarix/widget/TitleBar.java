/*
 * A Toolbar that holds one ToolTitleBar child and hands almost every title, button, red-point and
 * divider call to it. The constructor chain ends in initView. initView adds the child at full
 * width and title_bar_height, gives the toolbar the header background, and above KitKat pads its
 * top by the status bar height. onMeasure then fixes the height to that same sum, so the inner bar
 * keeps its full height below the padding. The context must be an Activity, because both the
 * padding and the measurement cast it. setViewTypes or setViewType chooses which views appear on
 * each side.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

public class TitleBar extends Toolbar{

    /**
     * Layout choices for the left and right sides of the bar, passed in pairs to setViewTypes; how
     * each value looks is decided by ToolTitleBar.rebuildBar.
     */
    public enum TitleBarViewType{
        LEFT_EMPTY, 			RIGHT_EMPTY,
        LEFT_ONE_IMAGE, 		LEFT_ONE_TEXT,
        LEFT_IMAGE_TEXT,        RIGHT_ONE_NORMAL_TEXT,
        RIGHT_ONE_TEXT,         RIGHT_ONE_IMAGE,
        RIGHT_TEXT_IMAGE,       RIGHT_TWO_PICS,
        RIGHT_IMAGE_REDPOINT,    RIGHT_THREE_PICS,
        RIGHT_TEXT_RED_POINT
    }


    /**
     * Created once in initView and never replaced; every delegating method below assumes the
     * constructor has run.
     */
    private ToolTitleBar toolTitleBar;

    public TitleBar(Context context) {
        this(context,null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and initView runs after super so the Toolbar is fully set up
     * before the inner bar is added to it.
     */
    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a zero start inset, Toolbar leaves no gap before the inner bar when a navigation
        // icon is present.
        setContentInsetStartWithNavigation(0);//使左边反回去掉
        toolTitleBar = new ToolTitleBar(context);
        // Width fills the toolbar and height is the title_bar_height dimension in pixels;
        // onMeasure reads the same dimension, so both must stay in step.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_bar_height));
        toolTitleBar.setLayoutParams(lp);
        // Transparent so the bg_user_header drawable set on the toolbar below shows through the
        // inner bar.
        toolTitleBar.setBackgroundResource(R.color.transparent);
        addView(toolTitleBar);
        setBackgroundResource(R.drawable.bg_user_header);
        // Only above KitKat is the status bar height added to the top padding, which pushes the
        // inner bar below a translucent status bar; otherwise the inset is 0. The cast throws
        // ClassCastException for any non-Activity context.
        int topInset = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? ScreenUtil.getStatusBarHeight(((Activity)context)) : 0;
        setPadding(getPaddingLeft(), getPaddingTop() + topInset, getPaddingRight(), getPaddingBottom());

        // The built-in title is cleared through super because the public setTitle overloads below
        // send text to the inner bar and would leave Toolbar's own title untouched.
        super.setTitle("");
    }

    /**
     * 左边使用单图片模式，右边使用指定模式
     */
    public void setViewType(TitleBarViewType viewType){
        // The left side is always LEFT_ONE_IMAGE, so setViewType(RIGHT_ONE_TEXT) behaves like
        // setViewTypes(LEFT_ONE_IMAGE, RIGHT_ONE_TEXT).
        setViewTypes(TitleBarViewType.LEFT_ONE_IMAGE,viewType);
    }

    /**
     * 设置效果为单独使用一种LEFT,RIGHT模式
     * @param leftType
     * @param rightType
     */
    public void setViewTypes(TitleBarViewType leftType, TitleBarViewType rightType) {
        toolTitleBar.rebuildBar(leftType,rightType);
    }

    public View getLeftView() {
        return toolTitleBar.getLeftView();
    }

    public View getRightView() {
        return toolTitleBar.getRightView();
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        toolTitleBar.setLeftButtonClickListener(listener);
    }

    /**
     * Titles go to the inner bar's title view, not to Toolbar's own title, which initView left
     * empty.
     */
    @Override
    public void setTitle(int resId) {
        toolTitleBar.setTitle(resId);
    }

    @Override
    public void setTitle(CharSequence text) {
        toolTitleBar.setTitle(text);
    }

    @Override
    public void setTitleTextColor(int color) {
        toolTitleBar.setTitleTextColor(color);
    }

    public void setTitleTextColor(ColorStateList color) {
        toolTitleBar.setTitleTextColor(color);
    }

    public void setIdLeftArrowIv(int res) {
        toolTitleBar.setIdLeftArrowIv(res);
    }

    public void setLeftArrowIvVisible(int visibility) {toolTitleBar.setLeftArrowIvVisible(visibility);}

    public ImageView getLeftArrowIv() {
        return toolTitleBar.getLeftArrowIv();
    }

    public TextView getLeftTv() {
        return toolTitleBar.getLeftTv();
    }

    public void setRightImageView2Resource(int res) {
        toolTitleBar.setRightImageView2Resource(res);
    }

    public void setRightImageView3Visible(int visible) {
        toolTitleBar.setRightImageView3Visible(visible);
    }

    public void setLeftImage(int res) {toolTitleBar.setLeftImage(res);}

    public void setLeftImageSize(int leftBtnWidht,int leftBtnHeight) {
        this.toolTitleBar.setLeftImageSize(leftBtnWidht, leftBtnHeight);
    }

    public void setLeftTextButtonClickListener(String text, OnClickListener listener) {
        toolTitleBar.setLeftTextButtonClickListener(text,listener);
    }

    public void setLeftTextViewVisible(int visible) {
        toolTitleBar.setLeftTextViewVisible(visible);
    }

    /**
     * The right button is the inner bar's first right image view, so this is the same as
     * setRightImageView1OnClickListener.
     */
    public void setRightButtonClickListener(OnClickListener listener) {
        setRightImageView1OnClickListener(listener);
    }

    public void setRightButtonLongClickListener(OnLongClickListener l) {
        toolTitleBar.setRightButtonLongClickListener(l);
    }

    public void setRightTextButtonClickListener(OnClickListener listener) {
        toolTitleBar.setRightTextButtonClickListener(listener);
    }

    public void setRightTextButtonClickListener(String text, OnClickListener listener) {
        toolTitleBar.setRightTextButtonClickListener(text,listener);
    }

    public void setRightImageView1OnClickListener(OnClickListener listener) {
        toolTitleBar.setRightImageView1OnClickListener(listener);
    }


    public void setRightImageView2OnClickListener(OnClickListener listener) {
        toolTitleBar.setRightImageView2OnClickListener(listener);
    }

    public void setRightImageVisiable(int isVisiable) {
        toolTitleBar.setRightImageVisiable(isVisiable);
    }

    public void setRightRedPointVisiable(int isVisiable) {
        toolTitleBar.setRightRedPointVisiable(isVisiable);
    }

    public void setRightSendButtonImage(int endButtonRes) {
        toolTitleBar.setRightSendButtonImage(endButtonRes);
    }

    public void setLeftBtnTxt(String text) {
        toolTitleBar.setLeftBtnTxt(text);
    }

    public void setRightBtnTextColor(int colorId) {
        toolTitleBar.setRightBtnTextColor(colorId);
    }

    public void setRightBtnTextColor(ColorStateList colorStateList) {
        toolTitleBar.setRightBtnTextColor(colorStateList);
    }


    public void showLeftView() {
        toolTitleBar.hideRightImage();
    }

    public void hideLeftView() {
        toolTitleBar.hideTitle();
    }

    public void showRightView() {
        toolTitleBar.hideRightTextBtn();
    }

    public void hideRightView() {
        toolTitleBar.showRightImage();
    }


    public void setRightImageShow(int flag) {
        toolTitleBar.setRightImageShow(flag);
    }

    public void setRightBtnTextShow(int flag){
        toolTitleBar.setRightBtnTextShow(flag);
    }

    public String getRightBtnTxt() {
        return toolTitleBar.getRightBtnTxt();
    }

    public void setRightBtnTxt(String txt) {
        toolTitleBar.setRightBtnTxt(txt);
    }

    public ImageView getRightBtn() {
        return toolTitleBar.getRightBtn();
    }

    public TextView getRightTextBnt() {
        return toolTitleBar.getRightTextBnt();
    }

    public TextView getTitleTv() {
        return toolTitleBar.getTitleTv();
    }

    public void setRightViewVisible(int visibility) {
        toolTitleBar.setRightViewVisible(visibility);
    }

    public void setLeftViewVisible(int visibility) {
        toolTitleBar.setLeftViewVisible(visibility);
    }

    public void setTitleTextViewCenterInTitleBar(){
        toolTitleBar.setTitleTextViewCenterInTitleBar();
    }

    public void showRightImageView() {
        toolTitleBar.hideLeftImage();
    }

    public void setLeftImageVisible(int visibility) {
        toolTitleBar.setLeftImageVisible(visibility);
    }


    public View getRightView1() {
        return toolTitleBar.getRightView1();
    }

    public View getRightView2() {
        return toolTitleBar.getRightView2();
    }

    public void hideRightImageView() {
        toolTitleBar.showLeftImage();
    }

    public void showRightTextView() {
        toolTitleBar.hideLeftText();
    }

    public void hideRightTextView() {
        toolTitleBar.showLeftText();
    }

    public void showRedPoint() {
        toolTitleBar.resizeRightImage();
    }

    public void setRightImageView2Visibility(int visibility) {
        toolTitleBar.setRightImageView2Visibility(visibility);
    }

    public ImageView getLeftIv() {
        return toolTitleBar.getLeftIv();
    }

    public TextView getRightTv() {
        return toolTitleBar.getRightTv();
    }

    public void setLineVisible(boolean isVisible) {
        toolTitleBar.setRightTextEnabled(isVisible);
    }

    public void setRedNum1Text(int redNum) {
        toolTitleBar.setRedNum1Text(redNum);
    }

    public void setRedNum1Visibility(int visibility) {
        toolTitleBar.setRedNum1Visibility(visibility);
    }

    // 空实现
    public void reserved(){

    }

    /**
     * 显示title标题下的分割线
     */
    public void showTitleLine() {
        // Same effect as showBottomLine; both call showLine on the inner bar.
        toolTitleBar.showLine();
    }

    /**
     * 设置标题栏的背景色
     */
    public void setToolTitleBarBackgroundColor(@ColorInt int color) {
        // Colors only the inner bar; the toolbar keeps bg_user_header, so the status bar padding
        // area above keeps its drawable.
        toolTitleBar.setBackgroundColor(color);
    }

    /**
     * 获取标题栏的背景色
     */
    public int getBackgroundColorInt(){
        // Reads the inner bar's color, not this toolbar's background.
        return toolTitleBar.getBackgroundColorInt();
    }

    public ImageView getRightImage2(){
        return toolTitleBar.getRightImage2();
    }

    public ImageView getRightImage() {
        return toolTitleBar.getRightImage();
    }

    public void setRightImage(int resId) {
        toolTitleBar.setRightImage(resId);
    }

    public View getTitleView() {
        return toolTitleBar.getTitleView();
    }

    /**
     * 隐藏分割线
     */
    public void hideTitleLine() {
        toolTitleBar.hideLine();
    }

    public void showBottomLine() {
        toolTitleBar.showLine();
    }

    /**
     * 设置分割线的透明度
     * @param ex (0-1)
     */
    public void setLineAlpha(float ex) {
        toolTitleBar.setLineAlpha(ex);
    }

    /**
     * 动态修改标题，让标题显示在左侧
     */
    public void setTitleInLeft(String title) {
        toolTitleBar.setTitleInLeft(title);
    }

    public void onBackPressedOverride() {
        toolTitleBar.adjustRightRules();
    }

    /**
     * 修改标题栏未读数和右边元素的间距
     * @param marginRight
     */
    public void setRedNum1RightMargin(int marginRight) {
        toolTitleBar.setRedNum1RightMargin(marginRight);
    }

    /**
     * 设置红点数量
     * @param redNum 数量
     */
    public void setRedPointCount(int redNum) {
        toolTitleBar.setRedPointCount(redNum);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Above KitKat the height is bar height plus status bar height, which matches the padding
        // from initView. For example, a 48px bar and a 24px status bar give 72px, so 48px is left
        // for the inner bar. The incoming height spec is ignored.
        int statusHeight = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? (int)getResources().getDimension(R.dimen.title_bar_height) + ScreenUtil.getStatusBarHeight(((Activity)getContext())) : (int)getResources().getDimension(R.dimen.title_bar_height);
        super.onMeasure(widthMeasureSpec,statusHeight);
    }

    /**
     * 设置标题栏未读数的背景
     * @param resId
     */
    public void setRedNum1Bg(int resId) {
        toolTitleBar.setRedNum1Bg(resId);
    }

    /**
     * Takes a color resource id, unlike setToolTitleBarBackgroundColor, which takes an already
     * resolved color value.
     */
    public void setRedNum1TextColor(@ColorRes int color) {
        toolTitleBar.setRedNum1TextColor(color);
    }
}
