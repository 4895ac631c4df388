package com.jallenia.douqu.arch;

import com.google.gson.reflect.TypeToken;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.JsonConverter;
import com.lzy.okcallback.LzyResponse;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds the items of a CommonListView and loads its pages from the link's api (or takes the
 * link's local items). Each finished load is published as the page just loaded, or null when it
 * failed; the items themselves are kept in getDataList(), which the list adapter shows.
 */
public class CommonListViewModel extends BaseViewModel<CommonModelList<ICommon.IBaseEntity>> {
    private final List<ICommon.IBaseEntity> dataList = new ArrayList<>();
    private String orderKey = "";

    public List<ICommon.IBaseEntity> getDataList() {
        return dataList;
    }

    public void addItem(int position, ICommon.IBaseEntity item) {
        if (item == null) {
            return;
        }
        dataList.add(Math.max(0, Math.min(position, dataList.size())), item);
        // Published like a loaded page (without items) so the view refreshes the list.
        CommonModelList<ICommon.IBaseEntity> update = new CommonModelList<>();
        update.setOrderKey(orderKey);
        setData(update);
    }

    @Override
    public void onBindView(BaseViewDelegate delegate, LinkModel<ICommon.IBaseEntity> linkModel, int position) {
    }

    /**
     * pagerKey: 0 first page, 1 refresh, 2 next page. A first page or a refresh replaces the
     * items, a next page appends them.
     */
    public void requestData(Object tag, LinkModel<ICommon.IBaseEntity> linkModel, final int pagerKey) {
        final boolean firstPage = BaseXListViewActivity.isFirstPage(pagerKey);
        if (linkModel.isOnlyUseLocalData()) {
            CommonModelList<ICommon.IBaseEntity> local = new CommonModelList<>();
            if (linkModel.getItemDataList() != null) {
                for (Object item : linkModel.getItemDataList()) {
                    if (item instanceof ICommon.IBaseEntity) {
                        local.getData().add((ICommon.IBaseEntity) item);
                    }
                }
            }
            onPageLoaded(local, true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (linkModel.getParams() != null) {
            params.putAll(linkModel.getParams());
        }
        params.put("orderkey", firstPage ? "" : orderKey);
        // Items are read as the link's item class (BaseEntity when it names none).
        Class itemCls = linkModel.getItemDataCls() != null ? linkModel.getItemDataCls() : BaseEntity.class;
        final Type replyType = TypeToken.getParameterized(LzyResponse.class,
                TypeToken.getParameterized(CommonModelList.class, itemCls).getType()).getType();
        HttpRequestUtils.getCommonList(tag, pagerKey, linkModel.getRequestApi(), params,
                new JsonCallback<LzyResponse<CommonModelList<ICommon.IBaseEntity>>>() {
                    @Override
                    public LzyResponse<CommonModelList<ICommon.IBaseEntity>> convertResponse(Response response) throws Exception {
                        JsonConverter<LzyResponse<CommonModelList<ICommon.IBaseEntity>>> converter = new JsonConverter<>();
                        converter.setType(replyType);
                        LzyResponse<CommonModelList<ICommon.IBaseEntity>> reply = converter.convertResponse(response);
                        response.close();
                        return reply;
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonModelList<ICommon.IBaseEntity>> reply, Call call) {
                        CommonModelList<ICommon.IBaseEntity> page = reply.getData();
                        onPageLoaded(page != null ? page : new CommonModelList<>(), firstPage);
                    }

                    @Override
                    public void onError(LzyResponse<CommonModelList<ICommon.IBaseEntity>> reply, Call call, Response response, Exception e) {
                        setData(null);
                    }
                });
    }

    private void onPageLoaded(CommonModelList<ICommon.IBaseEntity> page, boolean replace) {
        if (replace) {
            dataList.clear();
        }
        dataList.addAll(page.getData());
        orderKey = page.getOrderKey();
        setData(page);
    }
}
