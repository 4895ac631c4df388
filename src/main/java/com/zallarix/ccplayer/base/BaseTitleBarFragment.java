/*
 * Adds a title bar on top of BaseFragment: after the base class finds the views, the view with id
 * titleBar is looked up in the root, and setListeners routes its left button, right text, both
 * right images and the bar itself into this fragment's click handling. onViewClick maps each id to
 * a hook that subclasses override, and the left button goes on to an optional
 * LeftButtonClickListener. A title passed in the arguments under "title" wins over the one given
 * to setTitleText, and the shown title becomes the analytics page name. The title bar setters do
 * nothing while the bar is missing.
 */
package com.zallarix.ccplayer.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zallarix.widget.TitleBar;
import com.jallenia.douqu.R;

/**
 * 带标题的Fragment
 *
 */
public abstract class BaseTitleBarFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    public TitleBar titleBar;
    private GestureDetector gestureDetector;
    protected String title;

    /**
     * 标题左侧按钮点击管理
     */
    private LeftButtonClickListener leftButtonListener;
    /**
     * 控件初始化接口
     */
    private TitleBarInitListener titleBarListener;

    public void setLeftButtonListener(LeftButtonClickListener listener) {
        this.leftButtonListener = listener;
    }

    public void setTitleBarListener(TitleBarInitListener listener) {
        this.titleBarListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        parseArguments(bundle);
    }

    /**
     * Runs from onCreate, before any view exists; with no arguments, title stays null and
     * setTitleText uses its own argument.
     */
    protected void parseArguments(Bundle bundle) {
        if (bundle != null)
            this.title = bundle.getString("title");
    }

    /**
     * 初始化View
     */
    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        // May be null for layouts without that id; setListeners and the setters check for it.
        titleBar = rootView.findViewById(R.id.titleBar);
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        if (titleBar != null) {
            titleBar.setOnClickListener(this);
            titleBar.setLeftButtonClickListener(this);
            titleBar.setRightTextButtonClickListener(this);
            titleBar.setRightImageView1OnClickListener(this);
            titleBar.setRightImageView2OnClickListener(this);

            // The detector is rebuilt on every setListeners call and only receives events through
            // onTitleBarTouch.
            View.OnTouchListener listener = (View v, MotionEvent event) -> onTitleBarTouch(v, event);

            gestureDetector = new GestureDetector(getActivity(), new TitleBarGestureListener(titleBar));
            titleBar.setOnTouchListener(listener);
        }

        // Called last, even when no bar was found.
        if (titleBarListener != null)
            titleBarListener.onInitTitleBar();
    }

    /**
     * The touch listener consumes ACTION_DOWN, because onDown returns true, so the bar's own click
     * handling never sees the gesture. A click is therefore raised by hand on every ACTION_UP. It
     * reaches onViewClick with id titleBar and calls onTitleBarClick.
     */
    private boolean onTitleBarTouch(View v, MotionEvent event) {
        // Example: a double tap has two ACTION_UP events, so onTitleBarClick runs twice and
        // onTitleBarDoubleTap once.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            titleBar.performClick();
        }

        return titleBar == v && gestureDetector.onTouchEvent(event);
    }

    /**
     * 通知左侧按钮点击事件
     */
    public void notifyLeftButtonClicked() {
        if (leftButtonListener != null)
            this.leftButtonListener.onLeftButtonClicked();
    }

    /**
     * 设置标题
     * @param standardTitle
     */
    public void setTitleText(String standardTitle) {
        if (titleBar == null) return;

        // Example: with "Music" in the arguments, setTitleText("Home") shows "Music"; with an
        // empty or missing argument it shows "Home".
        titleBar.setTitle(TextUtils.isEmpty(title) ? standardTitle : title);
    }

    /**
     * 设置标题栏右边图片资源
     * @param rightImageId the image res id
     */
    public void setRightImage(int rightImageId) {
        if (titleBar == null) return;
        titleBar.setRightImage(rightImageId);
    }

    /**
     * set title bar right text button text
     * @param rightTxt the text shown
     */
    public void setRightText(String rightTxt) {
        if (titleBar == null) return;
        titleBar.setRightBtnTxt(rightTxt);
    }

    /**
     * 设置右侧图片是否显示
     * @param isVisible
     */
    public void setRightImageVisible(int isVisible) {
        if (titleBar == null)
            return;

        titleBar.setRightImageShow(isVisible);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void onViewClick(View v) {
        // Right text calls onRightTextClick and the first right image calls onRightImage1Click.
        switch (v.getId()) {
            case R.id.id_titleBar_left_view:
                notifyLeftButtonClicked();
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


    @Override
    public String getPageName() {
        // Uses the title currently shown, falling back to the class name when the bar is missing
        // or its text is empty. Both the start and the end of page tracking read this, so a title
        // changed in between reports two different names.
        if (titleBar != null && !TextUtils.isEmpty(titleBar.getTitleTv().getText().toString()))
            return titleBar.getTitleTv().getText().toString();
        else
            return super.getPageName();
    }

    public void onRightImage1Click() {

    }
    public void onRightTextClick() {

    }
    public void onRightImage2Click() {}

    public void onTitleBarClick() {}

    public void onTitleBarDoubleTap() {}

    private class TitleBarGestureListener extends GestureDetector.SimpleOnGestureListener {
        View view;

        TitleBarGestureListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Fires the hook only while the bar this listener was built for is still the current
            // titleBar.
            if (view == titleBar) {
                onTitleBarDoubleTap();
            }
            return false;
        }
    }

    /**
     * 控件初始化接口
     *
     */
    public interface TitleBarInitListener {
        /**
         * Called at the end of setListeners, once per view setup.
         */
        void onInitTitleBar();
    }

    /**
     * 左侧按钮点击管理
     *
     */
    public interface LeftButtonClickListener {
        /**
         * Called from notifyLeftButtonClicked when the bar's left view is clicked.
         */
        void onLeftButtonClicked();
    }

}
