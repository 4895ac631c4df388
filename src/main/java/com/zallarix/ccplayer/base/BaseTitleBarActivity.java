/*
 * Gives activities a TitleBar whose left, right-text, two right-image and whole-bar clicks all go
 * to this activity. onClickHook then maps each view id to an overridable hook. A touch listener on
 * the bar feeds a GestureDetector that reports presses through onTitleBarDown and double taps
 * through onTitleBarDoubleTap. The bar's title text can be forced by a "title" intent extra and
 * also serves as the page name.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

/**
 * 带顶部操作栏基类
 *
 */
public abstract class BaseTitleBarActivity extends BaseActivity {

    protected TitleBar titleBar;
    // 顶部栏标题
    protected String title;
    // 顶部栏手势监听
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar = findViewById(R.id.titleBar);
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Layouts without a view with id titleBar skip all bar wiring, so the touch listener and
        // gesture detector are never created.
        if (titleBar != null) {
            titleBar.setOnClickListener(this);
            titleBar.setLeftButtonClickListener(this); // 返回按钮
            titleBar.setRightTextButtonClickListener(this); // 右文本描述键
            titleBar.setRightImageView1OnClickListener(this);
            titleBar.setRightImageView2OnClickListener(this);
            titleBar.setBackgroundResource(R.drawable.bg_user_header);

            // The touch listener is attached to the bar only after gestureDetector is assigned,
            // because onTitleBarTouch dereferences it.
            View.OnTouchListener titleBarTouchListener = this::onTitleBarTouch;
            final GestureDetector.OnGestureListener titleBarGestureListener =
                    new TitleBarGestureListener(titleBar);
            // 手势监听TitleBar的创建工作
            gestureDetector = new GestureDetector(this, titleBarGestureListener);

            titleBar.setOnTouchListener(titleBarTouchListener);
        }

    }

    private boolean onTitleBarTouch(View v, MotionEvent event) {
        int actionMasked = event.getAction();
        // The raw action is compared with ACTION_UP. A matching event fires the bar's click, which
        // reaches onClickHook under R.id.titleBar and calls onTitleBarClick.
        if (actionMasked == MotionEvent.ACTION_UP) {
            titleBar.performClick();
        }
        // Reports the event as consumed only for the bar itself and only when the detector handled
        // it. Because onDown returns true, every ACTION_DOWN on the bar counts as consumed.
        return titleBar == v && gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void loadParams(Intent intent) {
        super.loadParams(intent);
        // A non-empty "title" extra takes priority over any text later passed to setTitleText.
        title = intent.getStringExtra("title");
    }

    protected void onLeftButtonClick() {
        onBackPressed();
        // Called after onBackPressed, so the exit animation runs once back handling has been
        // triggered.
        playExitAnimation();
    }

    /**
     * 设置title
     *
     */
    protected void setTitleText(String titleText) {
        // Example: if the extra "title" is "Help", setTitleText("Settings") still shows "Help".
        this.titleBar.setTitle(TextUtils.isEmpty(this.title) ? titleText : this.title);
    }

    /**
     * 设置右侧按钮icon
     *
     */
    public void setRightImage(int resId) {
        this.titleBar.setRightImage(resId);
    }

    /**
     * 设置右侧按钮文字
     *
     */
    protected void setRightButtonText(String  text) {
        this.titleBar.setRightBtnTxt(text);
    }

    /**
     * 设置右文字按钮显示
     *
     */
    public void setRightTextShow(int visible) {
        this.titleBar.setRightBtnTextShow(visible);
    }

    protected void onRightTextClick() {

    }

    public TitleBar getTitleBar(){
        return  titleBar;
    }

    /**
     * 处理点击事件
     *
     */
    @Override
    protected void onClickHook(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_titleBar_left_view:
                onLeftButtonClick();//处理左上角的返回键
                break;
            case R.id.id_titleBar_right_tv:
                onRightTextClick();
                break;
            case R.id.id_titleBar_right_iv1:
                onRightImage1Click();
                break;
            case R.id.id_titleBar_right_iv2:
                onRightImage2Click();
                break;
            case R.id.titleBar:
                onTitleBarClick();
                break;
        }
    }

    protected void onRightImage2Click() {
    }

    protected void onTitleBarClick(){

    }

    protected void onTitleBarDown(MotionEvent event) {
    }


    @Override
    public String getPageName() {
        // Uses the text currently shown on the bar. Without a bar, or with an empty title, the
        // base class decides the name.
        if (titleBar != null && !TextUtils.isEmpty(titleBar.getTitleTv().getText().toString())) {
            return titleBar.getTitleTv().getText().toString();
        }
        return super.getPageName();
    }

    /**
     * 顶部栏手势监听
     */
    private class TitleBarGestureListener extends GestureDetector.SimpleOnGestureListener {

        View titleBarView;

        /**
         * 顶部栏手势监听
         *
         */
        TitleBarGestureListener(View v) {
            titleBarView = v;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what makes onTitleBarTouch report ACTION_DOWN as
            // consumed.
            BaseTitleBarActivity.this.onTitleBarDown(e);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The check only passes for the bar the listener was built with. The method returns
            // false, so the double tap is not reported as consumed.
            if (titleBarView == titleBar) {
                onTitleBarDoubleTap();
            }
            return false;
        }
    }

    protected void onTitleBarDoubleTap() {
    }

    protected void onRightImage1Click() {

    }

}
