/*
 * Butter Knife binding that fills CommonListView's three view fields from the inflated layout and
 * clears them again. The constructor looks each view up by id and type, and unbind nulls the
 * stored target and those fields. A second unbind throws because the target is already null.
 */
package com.jallenia.douqu.arch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.widget.xlistview.RefreshRecyclerView;
import com.jallenia.douqu.R;

public class CommonListView_ViewBinding implements Unbinder {
    private CommonListView target;

    @UiThread
    public CommonListView_ViewBinding(CommonListView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // string names the field in that error.
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refreshListView, "field 'mRefreshRecyclerView'", RefreshRecyclerView.class);
        target.mNestedEmptyScrollView = Utils.findRequiredViewAsType(source, R.id.nestedEmptyScrollView, "field 'mNestedEmptyScrollView'", NestedScrollView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", EmptyView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonListView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRefreshRecyclerView = null;
        target.mNestedEmptyScrollView = null;
        target.mEmptyView = null;
    }
}
