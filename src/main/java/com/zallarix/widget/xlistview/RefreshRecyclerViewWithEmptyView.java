/*
 * Inflates a layout that holds a RefreshRecyclerView and a container for an empty page, and
 * switches between the two. The setDefaultEmptyView overloads fill the built-in EmptyView and then
 * mount it with setEmptyView, which makes the container visible. setEmptyViewVisibility shows one
 * of the container and the list and hides the other, while hideEmptyLayout hides only the
 * container.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zallarix.ccplayer.servicemodules.emptyview.EmptyView;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.jallenia.douqu.R;

public class RefreshRecyclerViewWithEmptyView extends FrameLayout {
    private RefreshRecyclerView refreshRecyclerView;
    private EmptyView emptyView;
    private ViewGroup emptyLayout;

    public RefreshRecyclerViewWithEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshRecyclerViewWithEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With this frame as the root, the inflated children are attached to it and the returned
        // view is this frame, so the lookups below search its own children.
        View view = View.inflate(context, R.layout.view_refresh_recycler_view_with_empty_view,
                this);
        refreshRecyclerView = view.findViewById(R.id.refreshListView);
        emptyView = view.findViewById(R.id.emptyView);
        emptyLayout = view.findViewById(R.id.emptyLayout);
    }

    /**
     * 设置、、、空白页皮肤
     */
    public void setDefaultEmptyView(int emptyType, CharSequence emptyTip, CharSequence btnText, View.OnClickListener clickListener) {
        // Passes 0 as imageRes to the five-argument form.
        setDefaultEmptyView(0,emptyType,emptyTip,btnText,clickListener);
    }

    /**
     * 设置、、、空白页皮肤
     */
    public void setDefaultEmptyView(int imageRes, int emptyType, CharSequence emptyTip, CharSequence btnText, View.OnClickListener clickListener) {
        emptyView.showContent(imageRes, emptyType, emptyTip, btnText, clickListener);
        // After the content is filled in, setEmptyView shows the container holding the empty view.
        setEmptyView(emptyView);
    }

    public void setDefaultEmptyView(int emptyType, EmptyModel emptyModel, View.OnClickListener clickListener) {
        emptyView.showModel(emptyType, emptyModel, clickListener);
        setEmptyView(emptyView);
    }

    /**
     * @param visibility
     * @see {@link View#setVisibility(int)},
     */
    public void setEmptyViewVisibility(int visibility) {
        // The container may be null, so only the list is switched then. VISIBLE hides the list
        // with GONE, and any other value, INVISIBLE or GONE, makes the list visible again.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            refreshRecyclerView.setVisibility(View.GONE);
        } else {
            refreshRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyLayout() {
        // Unlike setEmptyViewVisibility, this leaves the list's visibility as it is.
        emptyLayout.setVisibility(View.GONE);
    }


    public RefreshRecyclerView getRefreshRecyclerView() {
        return refreshRecyclerView;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * Shows the container first. A view with no parent replaces all of the container's children. A
     * view that already has a parent is kept where it is and becomes both the container and the
     * current empty view, so later visibility calls act on it directly.
     */
    public void setEmptyView(EmptyView emptyView) {
        if (this.emptyLayout != null) {
            this.emptyLayout.setVisibility(View.VISIBLE);
        }
        if (emptyView.getParent() == null) {
            this.emptyLayout.removeAllViews();
            this.emptyLayout.addView(emptyView);
        } else {
            this.emptyLayout = emptyView;
            this.emptyView = emptyView;
        }
    }
}
