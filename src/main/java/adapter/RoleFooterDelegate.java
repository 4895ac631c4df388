/*
 * Footer row for role lists: it claims the entries whose id is negative and inflates the tag
 * footer layout.
 */
package adapter;

import android.view.View;

import com.jallenia.douqu.R;
import com.jallenia.douqu.square.mvp.entity.RoleEntity;

import adapter.ViewHolder;
import delegate.ItemDelegate;

/**
 * 角色footer
 */

public class RoleFooterDelegate implements ItemDelegate<RoleEntity> {

    @Override
    public boolean matches(RoleEntity data, int position) {
        // A negative id marks the footer entry, and ids of zero or more go to RoleHoriDelegate, so
        // each role entry matches exactly one of the two delegates.
        return data.getId() < 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_tag_footer;
    }

    @Override
    public void bindView(ViewHolder holder, RoleEntity data, int position) {
        holder.getConvertView().setOnClickListener(v -> onClick(v));
    }

    private static void onClick(View v) {
    }
}
