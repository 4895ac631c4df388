/*
 * Binds rows of type "common": a title, an optional subtitle, an optional right-hand view and a
 * square icon, then attaches the item's link for the shared click listener. The search keyword is
 * passed with both text fields, and the right view carries the whole model as its tag.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonItemModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SearchTextView;
import com.jallenia.douqu.R;
import com.jallenia.douqu.widgets.StateTextView;

import adapter.ViewHolder;

/**
 * 公用
 */
public class CommonItemDelegate extends BaseChildrenDelegate {

    public CommonItemDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.equals(item.getType(), "common");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_common;
    }

    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {
        CommonItemModel item = data.getItem();
        BaseUnificationItemModel model = item.getCommonModel();
        // With no common model the method returns before touching any view.
        if (model == null) return;
        PicUrl picUrl;

        ((SearchTextView) holder.getView(R.id.titleTextView)).setTextAndKey(model.getTitle(), keyword);
        // A null or empty subtitle hides its view; otherwise it is set visible again, because a
        // reused holder may arrive with it hidden.
        if (TextUtils.isEmpty(model.getSubTitle())) {
            holder.setVisibility(R.id.subTitleTextView, View.GONE);
        } else {
            SearchTextView subTitleTextView = holder.getView(R.id.subTitleTextView);
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitleTextView.setTextAndKey(model.getSubTitle(), keyword);
        }
        ScaleImageView imageView = holder.getView(R.id.imageView);
        StateTextView followView = holder.getView(R.id.rightView);
        // Same show or hide rule for the right view; when shown, its tag holds the full item
        // model.
        if (TextUtils.isEmpty(model.getRightText())) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
            followView.setTag(model);
            followView.setText(model.getRightText());
        }

        // One pixel size serves both to pick the header-type URL variant and as the display width
        // and height, with img_default as the placeholder resource.
        int imgSize = ScreenUtil.dpToPx(50.0F);
        picUrl = model.getIconPicUrl();
        ImageUrlBuilder.display(imageView, picUrl, picUrl.getUrlBySize(imgSize, ImageUrlBuilder.PicType.HEADER), R.drawable.img_default, imgSize, imgSize);

        View itemView = holder.getConvertView();
        // The link is keyed by layoutId, the scheme every delegate here follows for its row's
        // link.
        itemView.setTag(layoutId, model.getLink());
        itemView.setOnClickListener(clickListener);
    }
}
