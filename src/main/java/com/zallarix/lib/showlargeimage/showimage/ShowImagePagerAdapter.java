package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ImageViewPager;
import com.jallenia.douqu.R;

import java.util.List;

import imagekey.ImageKeyUtil;
import imageloader.ImageLoader;
import imageoptions.ImageOptions;

/**
 * Pages of ShowImageWindowActivity. Each page is a FrameLayout tagged with its OnImageInfo that
 * holds a zoomable PhotoView (id id_browser_large_image_image) and a round progress bar. The
 * original picture is loaded with its progress on the bar; the activity's onImageProgress hook gets
 * the page's image view and bar first. A tap and a long press go to the listeners set here, the
 * long press only while enabled. Once disabled (the screen is closing) pages ignore touches and
 * start no load.
 */
public class ShowImagePagerAdapter extends PagerAdapter {

    /** Set when the screen closes. */
    public boolean disabled;

    private final List<OnImageInfo> imageInfos;
    private final int orientation;
    private Activity activity;
    private ImageViewPager pager;
    private View.OnClickListener onImageClickListener;
    private View.OnLongClickListener onImageLongClickListener;
    private boolean longClickEnabled = true;

    private static final ImageOptions PAGE_OPTIONS = new ImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.drawable.lose_img)
            .build();

    /**
     * @param orientation the pager's orientation; 1 is the vertical pager, whose pages show
     *                    pictures from their top edge instead of centred
     */
    public ShowImagePagerAdapter(Activity activity, List<OnImageInfo> imageInfos, int orientation) {
        this.activity = activity;
        this.imageInfos = imageInfos;
        this.orientation = orientation;
    }

    public void setPager(ImageViewPager pager) {
        this.pager = pager;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        this.onImageClickListener = listener;
    }

    public void setOnImageLongClickListener(View.OnLongClickListener listener) {
        this.onImageLongClickListener = listener;
    }

    public void setLongClickEnabled(boolean enabled) {
        this.longClickEnabled = enabled;
    }

    /**
     * Cancels the loads of the pages still attached and drops the activity.
     */
    public void release() {
        disabled = true;
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                cancelLoad(pager.getChildAt(i));
            }
        }
        pager = null;
        activity = null;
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
        Context context = container.getContext();
        OnImageInfo info = imageInfos.get(position);
        FrameLayout page = new FrameLayout(context);
        page.setTag(info);

        PageImageView imageView = new PageImageView(context);
        imageView.setId(R.id.id_browser_large_image_image);
        imageView.setScaleType(orientation == 1 ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);
        imageView.setData(info);
        imageView.setOnClickListener(this::onImageClick);
        imageView.setOnLongClickListener(this::onImageLongClick);
        page.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RoundProgressBar progressBar = new RoundProgressBar(context);
        int size = ScreenUtil.dpToPx(48);
        page.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        container.addView(page);

        if (!disabled) {
            if (activity instanceof BaseShowImageWindowActivity) {
                ((BaseShowImageWindowActivity) activity).onImageProgress(info, imageView, progressBar);
            }
            loadPage(info, imageView, progressBar);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        cancelLoad(page);
        container.removeView(page);
    }

    private void onImageClick(View v) {
        if (!disabled && onImageClickListener != null) {
            onImageClickListener.onClick(v);
        }
    }

    private boolean onImageLongClick(View v) {
        if (disabled || !longClickEnabled || onImageLongClickListener == null) {
            return false;
        }
        return onImageLongClickListener.onLongClick(v);
    }

    private static void cancelLoad(View page) {
        View child = page.findViewById(R.id.id_browser_large_image_image);
        if (child instanceof ImageView) {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) child);
        }
    }

    /**
     * The cached picture under the info's key shows at once; otherwise the original is loaded
     * with its progress on the round bar. The post image viewer's pages load the same way.
     */
    public static void loadPage(OnImageInfo info, ImageView imageView, final RoundProgressBar progressBar) {
        String uri = ImageKeyUtil.buildKey(info.getOriginalImageUrl(), ImageKeyUtil.TYPE_ORIGINAL);
        progressBar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(uri, info.getCacheUrlKey(), imageView, PAGE_OPTIONS,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                },
                new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        if (total > 0) {
                            progressBar.setMax(100);
                            progressBar.setProgress((int) (current * 100L / total));
                        }
                    }
                },
                info.isGif());
    }

    /** Page image that also serves as the ImageContainer handed to onImageProgress. */
    private static class PageImageView extends PhotoView implements ImageContainer {
        PageImageView(Context context) {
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
