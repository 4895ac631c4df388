/*
 * List adapter for CommonChildrenModel rows that renders each row through one of several
 * registered item delegates and turns clicks into navigation. Every delegate receives the same
 * view-tag key and this adapter. On a click, the tag stored under that key on the clicked view is
 * cast to LinkModel and its linkTo is called with the adapter's context.
 */
package com.zallarix.ccplayer.servicemodules.unification;

import android.content.Context;
import android.view.View;

import app.explore.items.CategoryDelegate;
import app.explore.items.CommonItemDelegate;
import app.explore.items.EmptyDelegate;
import app.explore.items.EmptyListDelegate;
import app.explore.items.MoreDelegate;
import app.explore.items.SimpleCategoryDelegate;
import app.explore.items.UserDelegate;

import com.zallarix.ccplayer.servicemodules.unification.models.CommonChildrenModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.R;

import java.util.List;

import adapter.BaseItemAdapter;

public class ChildrenAdapter extends BaseItemAdapter<CommonChildrenModel> {

    /**
     * Key under which delegates tag views. onViewClick reads only this key, so a tag set under any
     * other key plays no part in navigation.
     */
    private static final int viewTagKey = R.id.view_tag;

    private int tabType;


    public ChildrenAdapter(Context context, List<CommonChildrenModel> data, int tabType) {
        super(context, data);
        this.tabType = tabType;
        // tabType is assigned before registration because CategoryDelegate is built with it;
        // registering first would pass the field's default of 0.
        registerItemTypes(context);
    }

    protected void registerItemTypes(Context context) {
        addItemType(new CategoryDelegate(context, viewTagKey, this, tabType));
        addItemType(new MoreDelegate(context, viewTagKey, this));
        addItemType(new EmptyDelegate(context, viewTagKey, this));
        addItemType(new CommonItemDelegate(context, viewTagKey, this));
        addItemType(new EmptyListDelegate(context, viewTagKey, this));
        addItemType(new UserDelegate(context, viewTagKey, this));
        addItemType(new SimpleCategoryDelegate(context, viewTagKey, this));
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        Object tag = view.getTag(viewTagKey);
        // An untagged view is ignored after the base click handling. Any tag under this key must
        // be a LinkModel, or the cast below throws.
        if (tag == null) {
            return;
        }
        ((LinkModel) tag).linkTo(getContext());
    }
}
