/*
 * Supplies banner image pages to an auto-scrolling pager, recycling each inflated item view
 * through a view holder kept on its tag. setPics copies the pictures and fixes realCount. With
 * infinite on, getCount reports Integer.MAX_VALUE, so every page index is folded back onto a real
 * picture by toRealPosition. Each holder applies the optional corner radii once when its view is
 * inflated, and rebinds the image and click handling on every getView.
 */
package com.jallenia.douqu.square;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.zallarix.widget.roundedimageview.RoundedImageView;
import com.jallenia.douqu.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends RecyclingPagerAdapter {

    /**
     * Fixed banner width in pixels, used both as the requested image size and as the base of the
     * scaled dimension in bindData.
     */
    private final static int BANNER_WIDTH = ScreenUtil.dpToPx(173.0f);

    private LayoutInflater inflater;
    private List<PicUrl> pics;
    private float[] cornerRadii;

    /**
     * Divisor for toRealPosition; it is kept at least 1, so an empty list never causes a modulo by
     * zero.
     */
    private int realCount = 1;
    private boolean infinite = false;

    private AdapterView.OnItemClickListener itemClickListener;

    public BannerPagerAdapter(Context context, @NonNull List<PicUrl> pics, float[] cornerRadii) {
        this.inflater = LayoutInflater.from(context);
        this.pics = new ArrayList<>();
        setPics(pics);
        this.cornerRadii = cornerRadii;
    }

    public BannerPagerAdapter(Context context, @NonNull List<PicUrl> pics) {
        this(context, pics, null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setPics(@NonNull List<PicUrl> pics) {
        // An empty list still yields realCount 1, while getRealCount reports the true size 0.
        this.realCount = pics.size() > 0 ? pics.size() : 1;
        this.pics.clear();
        this.pics.addAll(pics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BannerViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_view_image, container, false);
            holder = new BannerViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }
        holder.bindData(toRealPosition(position));
        return convertView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PicUrl picUrl = ListUtil.getItem(pics, toRealPosition(position));
        if (picUrl == null) {
            return "";
        }
        return picUrl.getTitle();
    }

    @Override
    public int getCount() {
        // With infinite on, the pager sees an effectively endless page range and relies on
        // toRealPosition to wrap; with it off, an empty list gives zero pages.
        return infinite ? Integer.MAX_VALUE : pics.size();
    }

    public int getRealCount() {
        return pics.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int toRealPosition(int position) {
        // Example: with 3 pictures, page 7 maps to 7 % 3 = 1, the second picture.
        return position % realCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as changed makes notifyDataSetChanged rebuild all pages instead of
        // keeping old ones.
        return POSITION_NONE;
    }

    /**
     * Stored as the recycled view's tag, so bindViews runs once per inflated view and bindData
     * runs on every reuse.
     */
    private class BannerViewHolder implements View.OnClickListener {

        private RoundedImageView imageView;

        private PicUrl picUrl;

        public void bindViews(View convertView) {
            imageView = (RoundedImageView) convertView.findViewById(R.id.bannerImageView);
            // Without radii the image gets square corners.
            if (cornerRadii == null) {
                imageView.setCornerRadius(0f);
            } else {
                imageView.setCornerRadius(cornerRadii);
            }
        }

        public void bindData(int position) {
            PicUrl picUrl = this.picUrl = ListUtil.getItem(pics, position);
            // When no picture is found for the position, the recycled view keeps whatever image
            // and click listener it already had.
            if (picUrl == null) {
                return;
            }
            int imageSize = BANNER_WIDTH;
            // Scales BANNER_WIDTH by the picture's width-to-height ratio; for a 400x200 picture
            // the result is twice BANNER_WIDTH.
            int height = (int) (imageSize * 1.0f / picUrl.getHeight() * picUrl.getWidth());
            String url = picUrl.getUrlBySize(imageSize, ImageUrlBuilder.PicType.DYNAMIC);
            ImageUrlBuilder.display(imageView, picUrl, url, R.drawable.icon_voice_package_cover_default, height, imageSize);
            // The listener is read at bind time, so a listener set later reaches only views bound
            // after that.
            if (itemClickListener != null) {
                imageView.setOnClickListener(v -> onItemClicked(position, v));
            }
        }

        @Override
        public void onClick(View v) {
        }

        private void onItemClicked(int position, View view) {
            // No parent adapter view exists, so null is passed, and the real position serves as
            // both position and id.
            itemClickListener.onItemClick(null, imageView, position, position);
        }
    }

}
