/*
 * Binds category entries into grid cells for a CommonAdapter. Each cell gets an icon loaded as a
 * 50dp square plus up to four text fields. Every view lookup is checked for null, so a cell layout
 * may leave out any of the five views and the rest still bind.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import adapter.CommonAdapter;
import adapter.ViewHolder;

import java.util.List;

public class CategoryGridAdapter extends CommonAdapter<BaseUnificationItemModel> {


    /**
     * Resource id passed to ImageUrlBuilder.display as the default image for the icon.
     */
    private int defaultResId;

    public CategoryGridAdapter(Context context, int layoutId, int defaultResId, List<BaseUnificationItemModel> data) {
        super(context, layoutId, data);
        this.defaultResId = defaultResId;
    }

    @Override
    protected void convert(ViewHolder holder, BaseUnificationItemModel data, int position) {
        ImageView leftIconImageView = (ImageView) holder.getView(R.id.leftIconImageView);
        if (leftIconImageView != null) {
            // The PicUrl is used without a null check, so any item bound into a cell that has an
            // icon view needs one.
            PicUrl picUrl = data.getLeftIconPicUrl();
            // The same pixel value picks a size-matched URL and sets both display width and
            // height, which keeps the icon square. On a 3x density screen this is 150 pixels.
            int width = ScreenUtil.dpToPx(50.0F);
            String url = picUrl.getUrlBySize(width, ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.display(leftIconImageView, picUrl, url, defaultResId, width, width);
        }

        TextView leftTitleTextView = (TextView) holder.getView(R.id.leftTitleTextView);
        if (leftTitleTextView != null) {
            leftTitleTextView.setText(data.getLeftTitle());
        }
        TextView leftSubTitleTextView = (TextView) holder.getView(R.id.leftSubTitleTextView);
        if (leftSubTitleTextView != null) {
            leftSubTitleTextView.setText(data.getLeftSubTitle());
        }

        TextView rightTitleTextView = (TextView) holder.getView(R.id.rightTitleTextView);
        if (rightTitleTextView != null) {
            rightTitleTextView.setText(data.getRightTitle());
        }
        TextView rightSubTitleTextView = (TextView) holder.getView(R.id.rightSubTitleTextView);
        if (rightSubTitleTextView != null) {
            rightSubTitleTextView.setText(data.getRightSubTitle());
        }
    }



}
