/*
 * A list header that is itself a bottom-aligned LinearLayout holding one square GIF image view.
 * Its visible height is its own layout height, which the list sets as the user pulls, and the
 * image grows with it up to gif_image_view_size. setState swaps the image between an idle
 * drawable, a ready drawable and a newly obtained, animated loading GIF. When detached, the view
 * drops its drawable references, and it gets the idle and ready drawables again when reattached.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app2.AppContext;

import com.zallarix.util.AppLogger;
import com.jallenia.douqu.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class XHeaderView extends LinearLayout {

    /**
     * The three header states accepted by setState.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    protected LinearLayout contentLayout;
    protected View headerView;
    protected ImageView gifImageView;
    /**
     * When this is true, asking again for the current state is ignored once and the flag is
     * cleared.
     */
    private boolean ignoreNextState;
    private Drawable idleDrawable;
    private Drawable readyDrawable;
    private GifDrawable loadingDrawable;
    protected final int rotationAngle = 180;

    private int state = STATE_NORMAL;
    private boolean progressBarVisible = true;
    private boolean hintShown = false;
    private boolean visibleFlag = true;

    /**
     * Only this constructor sets the bg_color background; the one used for XML inflation does not.
     */
    public XHeaderView(Context context) {
        super(context);
        init(context);
        setBackgroundResource(R.color.bg_color);
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * contentLayout and headerView both refer to this view, so height changes apply to the header
     * itself. AbsListView params let it be added as a list header, with its height starting as
     * WRAP_CONTENT.
     */
    protected void init(Context context) {
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        contentLayout = this;

        int allHeight = getAllHeight();
        headerView = this;
        gifImageView = new GifImageView(getContext());
        // The image is a square with allHeight on each side, placed at the bottom center.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(allHeight, allHeight);
        imgParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        gifImageView.setLayoutParams(imgParams);
        addView(gifImageView);
        loadDrawables();
    }

    protected void loadDrawables() {
        readyDrawable = DrawablesHelper.obtainNormal();
        idleDrawable = DrawablesHelper.obtainComplete();
        DrawablesHelper.recycleNormal(readyDrawable);
        DrawablesHelper.recycleComplete(idleDrawable);
    }

    public int getAllHeight() {
        // Reads gif_image_view_size from the app's resources in pixels and drops the fraction.
        return (int) (AppContext.getInstance().getAppResources().getDimension(R.dimen.gif_image_view_size));
    }

    public void setState(int state) {
        // A repeated state is dropped only while ignoreNextState is set; otherwise each call runs
        // the branch below again.
        if (state == this.state && ignoreNextState) {
            ignoreNextState = false;
            return;
        }

        switch (state) {
            case STATE_NORMAL:
                // The loading gif is stopped and recycled, and the field is cleared.
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                    DrawablesHelper.recycleLoading(loadingDrawable);
                    loadingDrawable = null;
                }
                gifImageView.setVisibility(View.VISIBLE);
                gifImageView.setImageDrawable(idleDrawable);
                break;
            case STATE_READY:
                // Only moving into READY from another state changes anything: a running loading
                // GIF is paused (not recycled) and the ready image is shown.
                if (this.state != STATE_READY) {
                    if (loadingDrawable != null) {
                        loadingDrawable.stop();
                    }
                    gifImageView.setVisibility(View.VISIBLE);
                    gifImageView.setImageDrawable(readyDrawable);
                }
                break;
            case STATE_LOADING:
                gifImageView.setVisibility(View.VISIBLE);
                // Each LOADING call obtains a loading drawable, and it is started only if it is
                // not null. The cast requires obtainLoading to return a GifDrawable.
                loadingDrawable = (GifDrawable) DrawablesHelper.obtainLoading();
                if (loadingDrawable != null) {
                    gifImageView.setImageDrawable(loadingDrawable);
                    loadingDrawable.start();
                }
                break;
            default:
                break;
        }

        // The new state is stored even for values outside the three constants, which fall to the
        // default branch.
        this.state = state;
    }

    public void onComplete() {
    }

    public void onLoading() {
    }

    public int getVisibleHeight() {
        // Returns the layout-param height, so before the first setVisibleHeight call it is
        // WRAP_CONTENT, which is -2.
        return contentLayout.getLayoutParams().height;
    }


    /**
     * Negative heights are clamped to 0, and nothing happens when the height is unchanged. The
     * image height is the smaller of the new height and allHeight: with an allHeight of 60px, a
     * height of 100 gives the image 60 and a height of 30 gives it 30.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }

        final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (layoutParams.height != height) {
            layoutParams.height = height;
            // Setting the header's own layout params asks for a new layout pass, which also picks
            // up the image height written to its params just below.
            contentLayout.setLayoutParams(layoutParams);
            int allHeight = getAllHeight();
            gifImageView.getLayoutParams().height = height <= allHeight ? height : allHeight;

            // Only logs when debug logging is on; it does not change behaviour.
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("XListView", "XHeaderView setVisibleHeight height = " + height
                        + " h1 = " + contentLayout.getHeight()
                        + " h2 = " + headerView.getHeight());
            }
        }
    }


    public void setHintText(String text) {
    }

    public void setShowHintText(boolean show) {
    }

    public void setProgressBarVisible(boolean flag) {
        this.progressBarVisible = flag;
    }

    public void showImage() {
        gifImageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reobtains the idle and ready drawables only when detaching cleared them, so the first
        // attach after construction keeps the pair loaded in init.
        if (readyDrawable == null) {
            idleDrawable = DrawablesHelper.obtainComplete();
            readyDrawable = DrawablesHelper.obtainNormal();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the header's references to all three drawables; the image view keeps whatever it
        // was last given.
        loadingDrawable = null;
        idleDrawable = null;
        readyDrawable = null;
    }
}
