/*
 * Holds the rows an IBase.ListPage shows and merges each loaded page into them, keeping optional
 * header and footer rows at the ends. The view builds its adapters from the list that
 * dataList.getData() returns. appendData and addCount then change that list and the count in
 * place. The order key of the last page decides whether the view keeps loading on. onReady drops
 * the view, and after that the calls that check for a view still update data but no longer report
 * to it.
 */
package com.jallenia.douqu.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import app.listadapter.MultiTypeAdapter;

import java.io.Serializable;
import java.util.List;

public abstract class BaseListPresenter<T extends Serializable> implements IBase.DataCallback {
    /**
     * Collects rows across pages (header first, loaded items, footer last) plus the total count
     * and the order key of the latest page.
     */
    protected CommonModelList<T> dataList = new CommonModelList<>();

    /**
     * appendData, notifyError and addCount check this for null, but createPage and createAdapter
     * need it to be non-null.
     */
    protected IBase.ListPage<T> view;
    /**
     * Added to the rows only on a refresh load, and only when linkModel gives a positive header
     * layout id.
     */
    @Nullable
    protected T headerData;
    /**
     * Added only on a refresh load, and only when linkModel gives a positive footer layout id.
     */
    @Nullable
    protected T footerData;
    @NonNull
    protected LinkModel linkModel;

    public BaseListPresenter(@NonNull IBase.ListPage<T> view, @NonNull LinkModel linkModel) {
        this.view = view;
        this.linkModel = linkModel;
    }

    @Nullable
    public ObjectListAdapter<T> createPage(int layoutId, int defaultResId) {
        return view.createPage(layoutId, defaultResId, dataList.getData());
    }

    @Nullable
    public MultiTypeAdapter<T> createAdapter(LinkModel<T> linkModel, ShareChannel shareChannel) {
        return view.createAdapter(linkModel, shareChannel, dataList.getData());
    }

    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, LinkModel<T> linkModel);

    /**
     * On a refresh load, all rows are cleared and header and footer are added again before the new
     * items go in; other loads keep the existing rows. Count and order key are replaced by the
     * page's values, not added to them.
     */
    protected void appendData(CommonModelList<T> union, int loadFrom) {
        List<T> newDataList = union.getData();
        if (BaseXListViewActivity.isRefresh(loadFrom)) {
            dataList.getData().clear();
            if (linkModel.getHeaderViewLayoutId() > 0 && headerData != null) {
                dataList.getData().add(headerData);
            }
            if (linkModel.getFooterViewLayoutId() > 0 && footerData != null) {
                dataList.getData().add(footerData);
            }
        }
        int index = dataList.getData().size();
        // When a footer layout and footer data are set, new items go before the last row so the
        // footer stays at the end. Example: rows [header, footer] give index 2 and n 1, so the new
        // rows land between them.
        int n = (linkModel.getFooterViewLayoutId() <= 0 || footerData == null || index <= 0) ? index : index - 1;
        dataList.setCount(union.getCount());
        dataList.getData().addAll(n, newDataList);

        dataList.setOrderKey(union.getOrderKey());

        if (view != null) {
            // An order key that is null or empty turns loading off; any other key keeps it on.
            view.setLoading(!TextUtils.isEmpty(dataList.getOrderKey()));
        }
    }

    protected void notifyError(String desc, Exception exp) {
        if (view != null) {
            view.showError(desc, exp);
        }
    }

    /**
     * Adds value to the total, which may be negative, and reports the new total. For example, a
     * count of 10 with addCount(-1) reports 9.
     */
    public void addCount(int value) {
        dataList.setCount(dataList.getCount() + value);
        if (view != null) {
            view.onPageChanged(dataList.getCount());
        }
    }

    /**
     * Detaches the view, so later results stay in dataList but are not pushed to a view.
     */
    @Override
    public void onReady() {
        view = null;
    }
}
