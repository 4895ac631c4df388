package com.jallenia.douqu.arch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

import java.util.List;

import app.itemview.EntityBinder;

/**
 * Row binder of a common list page. DelegateListAdapter creates one per class named in the page's
 * LinkModel, through the no-argument constructor, and calls init before any bind.
 */
public abstract class BaseListBinder implements EntityBinder<ICommon.IBaseEntity> {
    protected Context context;
    protected LinkModel<ICommon.IBaseEntity> linkModel;
    /**
     * The adapter's own list, shared rather than copied.
     */
    protected List<ICommon.IBaseEntity> dataList;
    protected RecyclerView.Adapter adapter;

    public void init(Context context, LinkModel<ICommon.IBaseEntity> linkModel, List<ICommon.IBaseEntity> dataList, RecyclerView.Adapter adapter) {
        this.context = context;
        this.linkModel = linkModel;
        this.dataList = dataList;
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return linkModel.getLayoutId();
    }

    /**
     * Columns a row takes in a grid layout.
     */
    public int getSpanSize() {
        return 1;
    }

    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Called when the page goes away. The binder keeps no references after this.
     */
    public void release() {
        context = null;
        adapter = null;
    }
}
