/*
 * Turns a list of banner models into recycled pager pages, each loading its cover scaled to the
 * screen's short side and opening the banner's link when tapped. The adapter keeps its own list,
 * filled by setData. In loop mode getCount reports Integer.MAX_VALUE, and toRealPosition folds any
 * page index back onto a banner.
 */
package com.jallenia.douqu.store.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.jallenia.douqu.R;
import com.jallenia.douqu.store.models.BannerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Store banner pages: one cover picture per banner; a tap follows the banner's link. In infinite
 * loop mode the pager gets a very large page count and each page maps onto the banners by modulo.
 */
public class BannerPagerAdapter extends RecyclingPagerAdapter {

    private final LayoutInflater inflater;
    private final List<BannerModel> banners = new ArrayList<>();
    private boolean infiniteLoop;

    public BannerPagerAdapter(Context context, List<BannerModel> banners) {
        this.inflater = LayoutInflater.from(context);
        setData(banners);
    }

    /**
     * Copies the banners; call notifyDataSetChanged afterwards.
     */
    public void setData(List<BannerModel> data) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    private int toRealPosition(int position) {
        // Example: with 3 banners, page 7 maps to banner 1; the empty check avoids a modulo by
        // zero.
        return banners.isEmpty() ? 0 : position % banners.size();
    }

    @Override
    public int getCount() {
        if (banners.isEmpty()) {
            return 0;
        }
        // Looping needs at least two banners; a single banner stays a single page.
        return infiniteLoop && banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes the pager rebuild its pages on
        // notifyDataSetChanged, so new banner data shows at once.
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_view_image, container, false);
        }
        ImageView imageView = convertView.findViewById(R.id.bannerImageView);
        final BannerModel banner = banners.get(toRealPosition(position));
        PicUrl cover = banner.getCover();
        if (imageView != null && cover != null) {
            int width = ScreenUtil.getMinScreenSide();
            // Keeps the cover's aspect ratio: a 750x375 cover on a 1080 px side gives 540 px; with
            // no known width, the height falls back to half the width.
            int height = cover.getWidth() > 0 ? (int) (width * 1.0f * cover.getHeight() / cover.getWidth()) : width / 2;
            String url = cover.getUrlBySize(width, ImageUrlBuilder.PicType.DYNAMIC);
            ImageUrlBuilder.display(imageView, cover, url, R.drawable.img_default, width, height);
        }
        convertView.setOnClickListener(v -> openBanner(v, banner));
        return convertView;
    }

    private void openBanner(View view, BannerModel banner) {
        LinkModel link = banner.getLink();
        if (link != null) {
            link.linkTo(view.getContext());
        }
    }
}
