/*
 * Binds rows of type "category" to a title with an optional bottom divider, and attaches the row's
 * link model for the shared click listener.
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

public class CategoryDelegate extends BaseChildrenDelegate {

    private int extra;

    public CategoryDelegate(Context context, int layoutId, View.OnClickListener clickListener, int extra) {
        super(context, layoutId, clickListener);
        this.extra = extra;
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.equals(item.getType(), "category");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_explore_category;
    }

    /**
     * A null category model ends binding before any view is touched.
     */
    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {
        CommonItemModel item = data.getItem();
        CategoryModel model = item.getCategoryModel();
        if (model == null) return;

        holder.setText(R.id.titleTextView, model.getTitle());
        // The divider shows only when showBottomLine is exactly 1; any other value, 0 included,
        // hides it with GONE so it takes no space.
        holder.setVisibility(R.id.bottomLineView, model.getShowBottomLine() == 1 ? View.VISIBLE : View.GONE);

        // The link model goes under the layoutId key rather than the plain tag, so the
        // clickListener can read it from the clicked view.
        holder.getConvertView().setTag(layoutId, model.getLinkModel());
        holder.getConvertView().setOnClickListener(clickListener);
    }
}
