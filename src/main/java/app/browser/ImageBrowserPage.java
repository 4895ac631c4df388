package app.browser;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zallarix.lib.showlargeimage.showimage.BaseShowImageWindowView;
import com.zallarix.lib.showlargeimage.showimage.ImageContainer;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.RoundProgressBar;
import com.zallarix.lib.showlargeimage.showimage.ShowImagePagerAdapter;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowView;
import com.zallarix.util.ScreenUtil;

import java.util.ArrayList;

import imageloader.ImageLoader;

/**
 * Image browser with a horizontal pager of the original pictures. The pager is shown when the
 * enter transition ends (or at once without a grid origin) and hidden again for the exit
 * transition. A tap toggles the title bar, a long press opens the menu (unless turned off). Pages can be removed
 * with {@link #onPageScrolled(int)}; {@link #getResultPosition()} lists the removed positions.
 */
public abstract class ImageBrowserPage extends BaseImageBrowser {

    /**
     * Source point (0,0) for SubsamplingScaleImageView.setScaleAndCenter. The view clamps it, so
     * a zoomed picture shows its top edge (and left edge when wider than the view).
     */
    public static final PointF TOP_LEFT_CENTER = new PointF(0, 0);
    /** Same anchor, used where a tall picture is zoomed to the screen width and shown from the top. */
    public static final PointF CENTER = TOP_LEFT_CENTER;

    protected ViewPager viewPager;
    /**
     * The pages. Named like the delegate's view model, which this browser does not use (it hides
     * that field); setActive switches the long-press menu.
     */
    protected final PageAdapter viewModel = new PageAdapter();
    /** Indices at the time of each removal, in removal order. */
    private final ArrayList<Integer> removedPositions = new ArrayList<>();

    @Override
    protected BaseShowImageWindowView createWindowView() {
        return new ShowImageWindowView(context2);
    }

    /**
     * Hides the transition view and shows the pager at the current page.
     */
    @Override
    protected void loadOriginalImage() {
        if (!ensurePager()) {
            return;
        }
        if (smoothImageView != null) {
            smoothImageView.setVisibility(View.GONE);
        }
        if (viewPager.getAdapter() == null) {
            currentPosition = Math.max(0, Math.min(config.mInitPosition, imageInfos.size() - 1));
            viewPager.setAdapter(viewModel);
            viewPager.setCurrentItem(currentPosition, false);
            if (imageInfos.size() > 1) {
                windowView.setupIndicator(0, currentPosition, imageInfos.size());
            }
            // Like ShowImageWindowActivity.showDefaultImage: the first page is marked at once.
            if (windowView.titleBar != null) {
                windowView.updateIndicatorOnPage(currentPosition, currentPosition, imageInfos.size());
            }
        }
        viewPager.setVisibility(View.VISIBLE);
        if (currentPosition < imageInfos.size()) {
            currentInfo = imageInfos.get(currentPosition);
        }
    }

    /** Called before the exit transition: the pager makes room for the transition view. */
    @Override
    protected void showImageView() {
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the picture at the index and moves to the one before it (or the first). An index
     * out of range changes nothing but is still recorded, like in the activity browser.
     */
    public void onPageScrolled(int index) {
        if (index >= 0 && index < imageInfos.size()) {
            imageInfos.remove(index);
        }
        removedPositions.add(index);
        currentPosition = Math.max(0, index - 1);
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewModel.notifyDataSetChanged();
            if (!imageInfos.isEmpty()) {
                viewPager.setCurrentItem(Math.min(currentPosition, imageInfos.size() - 1), false);
            }
        }
        currentInfo = currentPosition < imageInfos.size() ? imageInfos.get(currentPosition) : null;
        if (windowView.titleBar != null) {
            windowView.updateIndicator(0, index, imageInfos.size());
        }
    }

    /** The removed positions, for the "position" result of the browser. */
    public ArrayList<Integer> getResultPosition() {
        return removedPositions;
    }

    private boolean ensurePager() {
        if (viewPager == null) {
            View content = windowView.getContentView();
            if (!(content instanceof ViewPager)) {
                return false;
            }
            viewPager = (ViewPager) content;
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    onPageChanged(position);
                }
            });
        }
        return true;
    }

    /**
     * The indicator gets the previous page before currentPosition moves on.
     */
    private void onPageChanged(int position) {
        if (windowView.titleBar != null) {
            windowView.updateIndicatorOnPage(position, currentPosition, imageInfos.size());
        }
        currentPosition = position;
        currentInfo = position < imageInfos.size() ? imageInfos.get(position) : null;
        onPageSelected(position);
    }

    protected class PageAdapter extends PagerAdapter {
        private boolean active = true;

        /** False turns the long-press menu off. */
        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public int getCount() {
            return imageInfos == null ? 0 : imageInfos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt after a removal.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final OnImageInfo info = imageInfos.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            page.setBackgroundColor(Color.BLACK);
            page.setTag(info);

            PageImageView imageView = new PageImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setData(info);
            page.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            final RoundProgressBar progressBar = new RoundProgressBar(container.getContext());
            int size = ScreenUtil.dpToPx(48);
            page.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

            imageView.setOnClickListener(v -> toggleTitleBar());
            imageView.setOnLongClickListener(v -> {
                if (!active) {
                    return false;
                }
                currentInfo = info;
                showMenu();
                return true;
            });
            container.addView(page);

            onLoadProgress(info, imageView, progressBar);
            ShowImagePagerAdapter.loadPage(info, imageView, progressBar);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            View child = ((ViewGroup) page).getChildAt(0);
            if (child instanceof ImageView) {
                ImageLoader.getInstance().cancelDisplayTask((ImageView) child);
            }
            container.removeView(page);
        }
    }

    /** Page image that also serves as the ImageContainer handed to onLoadProgress. */
    private static class PageImageView extends ImageView implements ImageContainer {
        PageImageView(android.content.Context context) {
            super(context);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            setImageBitmap(bitmap);
        }

        @Override
        public void setData(Object data) {
            setTag(data);
        }
    }
}
