/*
 * Renders BaseUnificationItemModel rows through MultiTypeAdapter with up to three binders: header,
 * content and footer. The binder for each row is chosen by the item's getNo value. Layout ids, the
 * default image and the click targets all come from the LinkModel given to the constructor. A
 * header or footer binder is registered only when the matching layout id is positive. Header and
 * footer taps go to the LinkModel's simple click listener.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;
import app.listadapter.MultiTypeAdapter;
import app.itemview.EntityBinder;
import app.itemview.ViewHelper;

import java.util.List;

public class CategoryItemAdapter extends MultiTypeAdapter<BaseUnificationItemModel> {
    /**
     * Read each time a row binds, for layout ids, clicked view ids, the default image and the
     * listener.
     */
    private LinkModel<BaseUnificationItemModel> linkModel;

    public CategoryItemAdapter(Context context, LinkModel<BaseUnificationItemModel> linkModel, List<BaseUnificationItemModel> items) {
        super(context, items);
        this.linkModel = linkModel;
        // Binders are added in the order header, content, footer; a layout id of zero or less
        // leaves that row type without a binder.
        if (linkModel.getHeaderViewLayoutId() > 0) {
            addItemBinder(new HeaderItemDelegate());
        }
        addItemBinder(new ContentItemDelegate());
        if (linkModel.getFooterViewLayoutId() > 0) {
            addItemBinder(new FooterItemDelegate());
        }
    }

    /**
     * Binds ordinary rows with linkModel.getLayoutId(), using the same field mapping as
     * CategoryGridAdapter but taking the default image from linkModel.
     */
    private class ContentItemDelegate implements EntityBinder<BaseUnificationItemModel> {

        @Override
        public int getLayoutId() {
            return linkModel.getLayoutId();
        }

        @Override
        public boolean accepts(BaseUnificationItemModel data, int position) {
            // Accepts any row whose no is not "header", so "footer" rows and rows with a null no
            // also pass this test.
            return !TextUtils.equals(data.getNo(), "header");
        }

        @Override
        public void bind(ViewHelper helper, BaseUnificationItemModel data, int position) {
            ImageView leftIconImageView = (ImageView) helper.getView(R.id.leftIconImageView);
            if (leftIconImageView != null) {
                PicUrl picUrl = data.getLeftIconPicUrl();
                int width = ScreenUtil.dpToPx(50.0F);
                String url = picUrl.getUrlBySize(width, ImageUrlBuilder.PicType.HEADER);
                // The icon is requested and shown as a square of the same pixel size on each side.
                ImageUrlBuilder.display(leftIconImageView, picUrl, url, linkModel.getDefaultResId(), width, width);
            }
            TextView leftTitleTextView = (TextView) helper.getView(R.id.leftTitleTextView);
            if (leftTitleTextView != null) {
                leftTitleTextView.setText(data.getLeftTitle());
            }
            TextView leftSubTitleTextView = (TextView) helper.getView(R.id.leftSubTitleTextView);
            if (leftSubTitleTextView != null) {
                leftSubTitleTextView.setText(data.getLeftSubTitle());
            }
            TextView rightTitleTextView = (TextView) helper.getView(R.id.rightTitleTextView);
            if (rightTitleTextView != null) {
                rightTitleTextView.setText(data.getRightTitle());
            }

            TextView rightSubTitleTextView = (TextView) helper.getView(R.id.rightSubTitleTextView);
            if (rightSubTitleTextView != null) {
                rightSubTitleTextView.setText(data.getRightSubTitle());
            }

        }

    }

    /**
     * Registered only when the header layout id is positive.
     */
    private class HeaderItemDelegate implements EntityBinder<BaseUnificationItemModel> {

        @Override
        public int getLayoutId() {
            return linkModel.getHeaderViewLayoutId();
        }

        @Override
        public boolean accepts(BaseUnificationItemModel data, int position) {
            // Matches only the exact string "header"; a null no does not match.
            return TextUtils.equals(data.getNo(), "header");
        }

        @Override
        public void bind(ViewHelper helper, BaseUnificationItemModel data, int position) {
            // With no listener, or when the layout lacks the configured clickable view, the header
            // binds with no click handling.
            if (linkModel.getSimpleClickListener() != null) {
                if (helper.getView(linkModel.getClickedViewOnHeaderView()) != null) {
                    helper.setOnClickListener(linkModel.getClickedViewOnHeaderView(), v -> dispatchHeaderClick(v));
                }
            }
        }

        /**
         * Header taps are forwarded to onTitleBarRightClick of the LinkModel's listener.
         */
        private void dispatchHeaderClick(View v) {
            linkModel.getSimpleClickListener().onTitleBarRightClick(v);
        }
    }

    /**
     * Registered only when the footer layout id is positive.
     */
    private class FooterItemDelegate implements EntityBinder<BaseUnificationItemModel> {

        @Override
        public int getLayoutId() {
            return linkModel.getFooterViewLayoutId();
        }

        @Override
        public boolean accepts(BaseUnificationItemModel data, int position) {
            // Matches only the exact string "footer"; a null no does not match.
            return TextUtils.equals(data.getNo(), "footer");
        }

        @Override
        public void bind(ViewHelper helper, BaseUnificationItemModel data, int position) {
            // Same checks as the header: with no listener or no matching view, no click handler is
            // set.
            if (linkModel.getSimpleClickListener() != null) {
                if (helper.getView(linkModel.getClickedViewOnFooterView()) != null) {
                    helper.setOnClickListener(linkModel.getClickedViewOnFooterView(), v -> dispatchFooterClick(v));
                }
            }
        }

        private void dispatchFooterClick(View v) {
            linkModel.getSimpleClickListener().onFooterClick(v);
        }
    }
}
