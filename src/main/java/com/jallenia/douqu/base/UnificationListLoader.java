/*
 * Fetches pages of unified resource items from the request API named by the LinkModel and appends
 * them to the list data, sending an order key for paging. The constructor seeds the list with
 * placeholder items for header and footer layouts. onResult builds each request. onItemClick sends
 * a tap either to the LinkModel's click listener or to the LinkModel's own navigation.
 */
package com.jallenia.douqu.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.BaseUnificationItemModel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import java.util.HashMap;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * 统一化资源列表Loader
 *
 * @see CommonModelList
 */
public class UnificationListLoader extends BaseListPresenter<BaseUnificationItemModel> {

    public UnificationListLoader(IBase.ListPage<BaseUnificationItemModel> view, final LinkModel linkModel) {
        super(view, linkModel);
        // A placeholder tagged "header" is added when the header layout id is positive, then one
        // tagged "footer" for a positive footer id. With both ids set, the list starts as header
        // at index 0 and footer at 1.
        if (this.linkModel.getHeaderViewLayoutId() > 0) {
            headerData = new BaseUnificationItemModel();
            headerData.setNo("header");
            dataList.getData().add(headerData);
        }
        if (this.linkModel.getFooterViewLayoutId() > 0) {
            footerData = new BaseUnificationItemModel();
            footerData.setNo("footer");
            dataList.getData().add(footerData);
        }
    }

    @Override
    public void onResult(final int page, @NonNull final HashMap<String, String> map) {
        final String orderKey = dataList.getOrderKey();
        // First pages send an empty order key so paging restarts; later pages send the key
        // currently held by dataList. The map is the caller's params map, so the key stays in it
        // after the request.
        map.put("orderkey", BaseXListViewActivity.isFirstPage(page) ? "" : orderKey);
        HttpRequestUtils.getCommonList(view, page, linkModel.getRequestApi(), map, new JsonCallback<LzyResponse<CommonModelList<BaseUnificationItemModel>>>() {
            @Override
            public void onSuccess(LzyResponse<CommonModelList<BaseUnificationItemModel>> lzyResponse, Call call) {
                super.onSuccess(lzyResponse, call);
                // Both success overloads append the same way, keyed by the requested page.
                appendData(lzyResponse.getData(), page);
            }

            @Override
            public void onSuccess(LzyResponse<CommonModelList<BaseUnificationItemModel>> lzyResponse, Call call, Response response) {
                appendData(lzyResponse.getData(), page);
            }

            @Override
            public void onError(LzyResponse<CommonModelList<BaseUnificationItemModel>> lzyResponse, Call call, Response response, Exception e) {
                // Failures go to the view as the response's description text plus the exception.
                notifyError(HttpRequestUtils.getResponseDesc(lzyResponse), e);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, LinkModel<BaseUnificationItemModel> linkModel) {
        ItemClickListener<BaseUnificationItemModel> clickListener = linkModel.getSimpleClickListener();
        if (clickListener != null) {
            // The tapped position indexes dataList directly, so any header placeholder counts as a
            // position.
            clickListener.onItemClick(parent, view, position, id, dataList.getData().get(position));
        } else {
            // Without a listener, the item must implement ISelect for linkTo, or the cast throws.
            linkModel.linkTo(this.view.getContext(), parent, view, position, linkModel, (ISelect) dataList.getData().get(position));
        }
    }

}
