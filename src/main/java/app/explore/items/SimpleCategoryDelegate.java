/*
 * Binds "category2" rows as a single line with an 18dp left icon, a title and right-hand text, and
 * attaches the link model for the shared click listener. Data comes from the item's second
 * category model, not the one CategoryDelegate and MoreDelegate read.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.unification.models.CategoryModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonItemModel;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ScreenUtil;
import com.jallenia.douqu.R;

import adapter.ViewHolder;

/**
 * 单行带图标的条目
 */
public class SimpleCategoryDelegate extends BaseChildrenDelegate {

    public SimpleCategoryDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.equals(item.getType(), "category2");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_category_simple;
    }

    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {
        CommonItemModel item = data.getItem();
        CategoryModel model = item.getCategoryModel2();
        // Returns before binding if that second model is null.
        if (model == null) return;

        int imgSize = ScreenUtil.dpToPx(18.0F);
        // The left image comes as a plain value and is wrapped in a PicUrl so a size-specific
        // header URL can be built; the same pixel size sets the display bounds, with gray as the
        // placeholder.
        PicUrl picUrl = PicUrl.newPicUrl(model.getLeftImage());
        String url = picUrl.getUrlBySize(imgSize, ImageUrlBuilder.PicType.HEADER);
        ImageUrlBuilder.display((ImageView) holder.getView(R.id.leftImageView), picUrl, url, R.color.gray, imgSize, imgSize);

        holder.setText(R.id.titleTextView, model.getTitle());
        holder.setText(R.id.rightTextView, model.getRightText());

        // Link keyed by layoutId, as in the other delegates.
        holder.getConvertView().setTag(layoutId, model.getLinkModel());
        holder.getConvertView().setOnClickListener(clickListener);
    }
}
