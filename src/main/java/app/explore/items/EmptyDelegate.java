/*
 * Fallback delegate for rows whose type is null or empty, drawing a fixed placeholder layout with
 * no data bound.
 */
package app.explore.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.jallenia.douqu.R;

import adapter.ViewHolder;

/**
 * 空的
 */
public class EmptyDelegate extends BaseChildrenDelegate {

    public EmptyDelegate(Context context, int layoutId, View.OnClickListener clickListener) {
        super(context, layoutId, clickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_empty;
    }

    @Override
    public boolean matches(CommonChildrenModel item, int position) {
        return TextUtils.isEmpty(item.getType());
    }

    /**
     * Nothing to bind: the layout is shown as inflated and no click listener is attached.
     */
    @Override
    public void bindView(ViewHolder holder, CommonChildrenModel data, int position) {

    }
}
