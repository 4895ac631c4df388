/*
 * Multi-type list adapter whose item binders are created by reflection from the classes listed in
 * the link model. Each binder is initialized with the context, the link model, the adapter's items
 * list and the adapter itself, then registered in list order. The binders are kept so that release
 * can free them.
 */
package com.jallenia.douqu.arch;

import android.content.Context;
import android.view.ViewGroup;

import app.listadapter.MultiTypeAdapter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.util.AppLogger;
import app.itemview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DelegateListAdapter extends MultiTypeAdapter<ICommon.IBaseEntity> {
    private List<BaseListBinder> delegates = new ArrayList<>();
    private LinkModel<ICommon.IBaseEntity> linkModel;

    public DelegateListAdapter(Context context, LinkModel<ICommon.IBaseEntity> linkModel, List<ICommon.IBaseEntity> items) {
        super(context, items);
        this.linkModel = linkModel;
        List<Class> delegates = linkModel.getItemViewDelegateCls();
        int n = delegates.size();
        for (int i = 0; i < n; i++) {
            try {
                // Each class needs a public no-argument constructor and must be a BaseListBinder;
                // any failure skips that binder and is logged only in debug builds.
                BaseListBinder binder = (BaseListBinder) delegates.get(i).newInstance();
                binder.init(context, linkModel, this.items, this);
                addItemBinder(binder);
                this.delegates.add(binder);
            } catch (Exception e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnTrace("common-list", e);
                }
            }
        }
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, ViewHelper viewHelper, int position) {
        // The superclass's view holder setup runs only when the link model enables the default
        // click listener.
        if (!linkModel.isUseDefaultClickListenter()) {
            return;
        }
        super.onViewHolderCreated(parent, viewHelper, position);
    }

    public void release() {
        for (int i = 0; i < delegates.size(); i++) {
            delegates.get(i).release();
        }
        delegates.clear();
        // Nulling the list makes release a one-time call.
        delegates = null;
    }
}
