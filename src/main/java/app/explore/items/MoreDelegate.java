/*
 * Binds "more" rows: shows the category model's title and attaches its link model for the shared
 * click listener.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.unification.models.CategoryModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.CommonItemModel;
import com.jallenia.douqu.R;

import adapter.ViewHolder;

/**
 * 更多
 */
public class MoreDelegate extends BaseChildrenDelegate {

    public MoreDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.equals(item.getType(), "more");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_more;
    }

    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {
        CommonItemModel item = data.getItem();
        CategoryModel model = item.getCategoryModel();
        // A null category model leaves the row unbound; unlike CategoryDelegate, no divider is
        // handled.
        if (model == null) return;

        holder.setText(R.id.titleTextView, model.getTitle());

        // The link model is stored under layoutId, the same key the other delegates use, so every
        // row type carries its link the same way.
        holder.getConvertView().setTag(layoutId, model.getLinkModel());
        holder.getConvertView().setOnClickListener(clickListener);
    }
}
