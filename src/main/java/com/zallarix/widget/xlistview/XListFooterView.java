/*
 * A load-more footer built from an inflated row, a hint text between two lines, plus a progress
 * view from ProgressViewHolder centered above it. Its methods choose which of those are visible:
 * setState, showNormal and showLoading during loading, and setBottomChildViewVisibility for the
 * no-more hint. setNoMore hides everything and sets finished, after which hideFooter and
 * setBottomChildViewVisibility do nothing. The margin and height methods rely on this view having
 * LinearLayout.LayoutParams, which init sets.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.util.AppLogger;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ProgressViewHolder;
import com.jallenia.douqu.R;

public class XListFooterView extends RelativeLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    private static final String TAG = "XListFooterView";
    /**
     * Created when the field is initialized, before init runs, so init can build its view.
     */
    protected  ProgressViewHolder progressViewHolder = new ProgressViewHolder();//进度条
    /**
     * 40dp converted to pixels once, when the class is loaded.
     */
    public static final int FOOTER_HEIGHT = ScreenUtil.dpToPx(40);
    protected TextView hintTextView;
    protected  View leftLineView;
    protected  View rightLineView;

    private Context context;
    private String noMoreText = "已经到底了";
    /**
     * Set only by setNoMore and never cleared in this class.
     */
    private boolean finished = false;

    public XListFooterView(Context context) {
        super(context);
        init(context);
    }

    public XListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Everything is hidden first, and then the progress view is shown for LOADING or READY. For
     * example, READY (1) shows only the progress view, and NORMAL (0) leaves the footer empty,
     * with the hint and lines INVISIBLE rather than GONE.
     */
    public void setState(int state) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "setState state = " + state);
        }
        progressViewHolder.setVisible(View.INVISIBLE);
        setChildrenVisibility(View.INVISIBLE);
        if (state == STATE_LOADING || state == STATE_READY) {
            progressViewHolder.setVisible(View.VISIBLE);
        }
    }

    private void setChildrenVisibility(int visibility) {
        hintTextView.setVisibility(visibility);
        leftLineView.setVisibility(visibility);
        rightLineView.setVisibility(visibility);
    }

    public int getBottomMargin() {
        // The cast depends on the LinearLayout.LayoutParams set in init; SearchLoadMoreListView
        // compares this margin with 80 to decide whether to load more.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * setter bottomMargin
     *
     * @param height bottomMargin
     */
    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so the previous margin stays.
        if (height < 0) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.bottomMargin = height;
        setLayoutParams(lp);
    }

    public void showNormal() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "normal ");
        }
        // Hides the hint and the progress view but leaves both lines as they were.
        hintTextView.setVisibility(View.GONE);
        progressViewHolder.setVisible(View.GONE);
    }

    public void setLoadMoreLlHeight(int space) {

    }

    public void showLoading() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "loading ");
        }
        setChildrenVisibility(View.GONE);
        progressViewHolder.setVisible(View.VISIBLE);
    }

    public void hideFooter(boolean isPullLoadEnabled) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "hide ");
        }
        // Once setNoMore has run, the footer's height and contents no longer change here.
        if (finished) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A GONE hint collapses the footer to height 0; otherwise it wraps its content.
        if (hintTextView.getVisibility() == View.GONE) {
            lp.height = 0;
        } else {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(lp);
        // The hint is then set from the flag and the progress view is hidden.
        setBottomChildViewVisibility(isPullLoadEnabled);
        progressViewHolder.setVisible(View.GONE);
    }

    public void showFooter() {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "show ");
        }
        // Gives the footer back its wrapped height after hideFooter collapsed it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);

    }

    public void setDividerLineVisibility(int visibility) {

    }

    private void init(Context context) {
        this.context = context;
        // With this view as the root, inflate attaches the row to it and returns this view, so the
        // params set next belong to the footer itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_x_list_footer, this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The holder's view must carry RelativeLayout.LayoutParams for this cast; it gets
        // common_margin above and below and is centered horizontally.
        View holderView = progressViewHolder.createView(getContext(), this);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) holderView.getLayoutParams();
        layoutParam.topMargin = layoutParam.bottomMargin = (int) context.getResources().getDimension(R.dimen.common_margin);
        layoutParam.addRule(CENTER_HORIZONTAL);
        addView(holderView);
        hintTextView = (TextView) view.findViewById(R.id.footerViewHintTv);
        leftLineView = view.findViewById(R.id.footerViewLeftLineView);
        rightLineView = view.findViewById(R.id.FooterViewRightLineView);
    }

    public void setNoMoreText(String text) {
        // This text is shown by setBottomChildViewVisibility(false).
        this.noMoreText = text;
    }

    public void setHintText(String text) {
        // This setter and the next three all write the same hint view, so the last call wins.
        hintTextView.setText(text);
    }

    public void setNormalText(String text) {
        hintTextView.setText(text);
    }

    public void setReadyText(String text) {
        hintTextView.setText(text);
    }

    public void setLoadingText(String text) {
        hintTextView.setText(text);
    }

    public void setRefreshing(boolean isRefreshing) {

    }

    public void setBottomChildViewVisible(int topVisibility, int bottomVisibility) {

    }

    public void setCircleImageViewBgColor(int color) {
        progressViewHolder.setBackgroundColor(color);
    }

    /**
     * Does nothing after setNoMore. false shows the hint and both lines with noMoreText; true
     * hides them and clears the text.
     */
    public void setBottomChildViewVisibility(boolean isPullLoadEnabled) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "setBottomChildViewVisibility hasMore = " + isPullLoadEnabled);
        }
        if (finished) {
            return;
        }
        if (!isPullLoadEnabled) {
            setChildrenVisibility(View.VISIBLE);
            hintTextView.setText(noMoreText);
        } else {
            setChildrenVisibility(View.GONE);
            hintTextView.setText("");
        }
    }

    public void setTipsTv(SpannableString s) {
        hintTextView.setText(s);
    }

    public void setTipsTv(String s) {
        hintTextView.setText(s);
    }

    public void setTextColor(int color) {
        hintTextView.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        hintTextView.setTextSize(textSize);
    }

    /**
     * Clears and hides everything, then sets finished, so hideFooter and
     * setBottomChildViewVisibility stop acting while setState and showLoading still work.
     */
    public void setNoMore() {
        hintTextView.setText("");
        hintTextView.setVisibility(View.GONE);
        setChildrenVisibility(View.GONE);
        progressViewHolder.setVisible(View.GONE);
        finished = true;
    }


    public void hideProgressBar() {
        progressViewHolder.setVisible(View.GONE);
    }

    public void onPullStart() {

    }

    public void onRelease() {

    }

    public void onReset() {

    }
}
