/*
 * Fetches one page of the feed and turns the server's list of groups into the flat row list that
 * the tag adapter shows. A group's rows share a fresh random itemPosition. A group's ext entry is
 * taken out and its model attached to every remaining row, and a divider row is added after each
 * group. On a pull refresh of the first page with no groups, the result is a single "empty" row
 * instead. Cached and network results both go through handleTagResponse, so the callback's
 * onSuccess may be reached for either.
 */
package com.jallenia.douqu.square;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.servicemodules.unification.models.EmptyModel;
import com.zallarix.util.ResourceUtil;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.douqu.R;
import com.jallenia.douqu.square.models.ExtModel;
import com.jallenia.douqu.square.models.RichTextModel;
import com.jallenia.douqu.square.models.TagModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import api.endpoints.HttpRequestUtils;
import okhttp3.Call;
import okhttp3.Response;

public class TagListLoader {

    public void loadTags(Object tag, boolean isPullRefresh, int page, String mid,
                         @NonNull HashMap<String, String> messageMap,
                         TagLoadCallback<CommonModelList<TagModel>> callback) {

        // The request tag, page, mid and message map are passed through unchanged, and parsing
        // into nested TagModel lists is left to JsonCallback.
        HttpRequestUtils.getCommonList(tag, page, mid, messageMap, new JsonCallback<LzyResponse<CommonModelList<ArrayList<TagModel>>>>() {
            @Override
            public void onError(LzyResponse<CommonModelList<ArrayList<TagModel>>> response, Call call, Response response2, Exception e) {
                if (callback != null) {
                    // The error text comes from the parsed response, and the exception is passed
                    // along with it.
                    callback.onError(HttpRequestUtils.getResponseDesc(response), e);
                }
            }

            @Override
            public void onCacheSuccess(LzyResponse<CommonModelList<ArrayList<TagModel>>> response, Call call) {
                super.onCacheSuccess(response, call);
                // The parent's cache handling runs first; the cached data is then converted the
                // same way as a network result.
                handleTagResponse(response, isPullRefresh, page, callback);
            }

            @Override
            public void onSuccess(LzyResponse<CommonModelList<ArrayList<TagModel>>> response, Call call, Response response2) {
                handleTagResponse(response, isPullRefresh, page, callback);
            }
        });
    }

    private void handleTagResponse(LzyResponse<CommonModelList<ArrayList<TagModel>>> response, boolean isPullRefresh, int page, TagLoadCallback<CommonModelList<TagModel>> callback) {
        CommonModelList<ArrayList<TagModel>> entity = response.getData();
        // The header fields are copied across one by one, while the data goes in flattened from a
        // list of lists into one row list.
        CommonModelList<TagModel> cmodel = new CommonModelList<TagModel>();
        cmodel.setRankMenuList(entity.getRankMenuList());
        cmodel.setHotTopics(entity.getHotTopics());
        cmodel.setBannerList(entity.getBannerList());
        cmodel.setCount(entity.getCount());
        cmodel.setOrderKey(entity.getOrderKey());
        List<TagModel> mList = cmodel.getData();
        List<ArrayList<TagModel>> rootList = entity.getData();
        // The empty placeholder needs all three conditions; an empty later page, or a first page
        // loaded without a pull refresh, adds no rows.
        if (isPullRefresh && rootList.isEmpty() && BaseXListViewActivity.isFirstPage(page)) {
            TagModel model = createEmptyTag();
            mList.add(model);
        } else {
            for (int i = 0; i < rootList.size(); i++) {
                final List<TagModel> viewList = rootList.get(i);
                // One random id per group is what links its rows for press highlighting and group
                // removal in the adapter.
                String itemPosition = UUID.randomUUID().toString();
                for (int j = 0; j < viewList.size(); j++) {
                    final TagModel model = viewList.get(j);
                    String tagName = model.getTagName();
                    if (TextUtils.equals(tagName, "text")) {
                        List<RichTextModel> mRichList = model.getTextModel().getTextLinkModelList();
                        for (int k = 0; k < mRichList.size(); k++) {
                            RichTextModel textModel = mRichList.get(k);
                            String realStr = textModel.getText();
                            textModel.setText(realStr);
                        }
                    }
                    // Every entry of the group gets the id, including the ext entry and any
                    // entries removed just below.
                    model.setItemPosition(itemPosition);
                }

                ExtModel extels = null;
                {
                    // The index advances only when an entry is kept, because remove shifts the
                    // following entries down. The loop stops at the first "ext" entry, so entries
                    // after it are kept without the TAG_SET check. Example: [user, ext, text]
                    // becomes [user, text] with the ext model saved.
                    for (int j = 0; j < viewList.size(); ) {
                        final TagModel child = viewList.get(j);
                        if (TextUtils.equals(child.getTagName(), "ext")) {
                            extels = child.getExtModel();
                            viewList.remove(child);
                            break;
                        } else {
                            // Entries before the ext entry whose tag name is not in
                            // TagModel.TAG_SET are dropped, so no row appears for a name outside
                            // that set.
                            if (!TagModel.TAG_SET.contains(child.getTagName())) {
                                viewList.remove(child);
                            } else {
                                j++;
                            }
                        }
                    }
                }

                // A group with no ext entry, or whose ext entry has no model, leaves each row's
                // ext model as it was.
                if (extels != null) {
                    for (int index = 0; index < viewList.size(); index++) {
                        final TagModel tagModel = viewList.get(index);
                        tagModel.setExtModel(extels);
                    }
                }

                mList.addAll(viewList);
                // The divider has a tag name but no itemPosition, which is what onOperated in the
                // adapter relies on when it removes a group.
                TagModel divider = createDividerTag();
                mList.add(divider);
            }
        }

        if (callback != null) {
            callback.onSuccess(cmodel);
        }
    }

    /**
     * Builds the placeholder row from string resources; its buttons and click handling are left to
     * the empty binder.
     */
    private TagModel createEmptyTag() {
        TagModel model = new TagModel();
        model.setTagName("empty");
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc(ResourceUtil.getString(R.string.msg_no_voice_list));
        emptyModel.setDetail(ResourceUtil.getString(R.string.msg_find_friend));
        emptyModel.setBtnText(ResourceUtil.getString(R.string.immediately_follow));
        model.setEmptyModel(emptyModel);
        return model;
    }

    private TagModel createDividerTag() {
        TagModel model = new TagModel();
        model.setTagName("divider");
        return model;
    }

    /**
     * Receives the converted page, or the response's error text together with the exception.
     */
    public interface TagLoadCallback<T> {
        void onSuccess(T tModel);
        void onError(String errorMessage, Exception e);
    }
}
