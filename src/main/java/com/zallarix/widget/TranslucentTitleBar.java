/*
 * A FrameLayout that stacks an invisible full-width View under a vertical LinearLayout. The
 * LinearLayout holds a spacer of status bar height above a ToolTitleBar of title_bar_height.
 * initView builds the whole tree once from either constructor. It calls the protected hooks
 * setTransparent, setStatusBarLayoutHeight and createTitleBar along the way, so subclasses can
 * change those steps during construction. The context must be an Activity for the status bar
 * lookup.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

/**
 * 半透明标题栏：透明背景View + （状态栏占位空间 + ToolTitleBar）
 */
public class TranslucentTitleBar extends FrameLayout{

    private Context context;
    private ToolTitleBar titleBar;
    private View statusBarSpace;    //透明背景View
    private LinearLayout contentLayout; //对应状态栏 statusSpace + ToolTitleBar
    private View contentSpace;   // 状态栏高度占位空间

    public TranslucentTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public TranslucentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        int barSize = (int) getResources().getDimension(R.dimen.title_bar_height);
        View view = new View(context);
        setTransparent(view);//背景设置为透明
        // The view is added before its params are read because addView assigns default layout
        // params; reading them before adding would return null.
        addView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        LinearLayout linearlayout = new LinearLayout(context);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearlayout);
        ViewGroup.LayoutParams linearLayoutParams = linearlayout.getLayoutParams();
        linearLayoutParams.width = LayoutParams.MATCH_PARENT;
        linearLayoutParams.height = LayoutParams.WRAP_CONTENT;
        View statusSpace = new View(context);//状态高度空间
        linearlayout.addView(statusSpace);
        // The spacer is sized only after it is added to the LinearLayout, for the same reason: its
        // layout params exist only once it has been added.
        setStatusBarHeight(statusSpace);
        // Built through an overridable factory, so a subclass can supply its own ToolTitleBar
        // type.
        ToolTitleBar titleBar1 = createTitleBar();
        linearlayout.addView(titleBar1);
        ViewGroup.LayoutParams layoutParams1 = titleBar1.getLayoutParams();
        layoutParams1.width = LayoutParams.MATCH_PARENT;
        layoutParams1.height = barSize;
        statusBarSpace = view;
        contentLayout = linearlayout;
        contentSpace = statusSpace; //与状态栏内容高度一致
        titleBar = titleBar1;
    }

    /**
     * 视图最终状态透明
     * @param paramView
     */
    protected void setTransparent(View paramView) {
        // Zero alpha keeps the view in layout with real bounds while drawing nothing;
        // getTitleBarBottom depends on those bounds.
        paramView.setAlpha(0.0F);
    }

    protected void setStatusBarHeight(View paramView) {
        ViewGroup.LayoutParams statusBarPp = paramView.getLayoutParams();
        statusBarPp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setStatusBarLayoutHeight(statusBarPp);
    }

    /**
     * From KitKat on, the spacer equals the status bar height; on earlier versions it is 0, so the
     * title bar sits at the top.
     */
    protected void setStatusBarLayoutHeight(ViewGroup.LayoutParams lp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lp.height = ScreenUtil.getStatusBarHeight((Activity)getContext());
        } else {
            lp.height = 0;
        }
    }
    @NonNull
    protected ToolTitleBar createTitleBar() {
        return new ToolTitleBar(getContext());
    }
    public ToolTitleBar getTitleBar() {
        return titleBar;
    }


    /**
     * Bottom edge of the invisible background view in this layout's coordinates; it is only
     * meaningful after a layout pass.
     */
    public int getTitleBarBottom() {
        return statusBarSpace.getBottom();
    }
    /**
     * GONE removes the spacer from layout, so the title bar moves up by the status bar height;
     * nothing here makes it visible again.
     */
    public void hideContentSpace() {
        this.contentSpace.setVisibility(View.GONE);
    }
}
