/*
 * Loads pages of tag items through TagListLoader and feeds them to a list adapter. For the first
 * page, when the view allows empty results, it prepends synthetic items built from the response: a
 * banner, a menu of hot topics and rank lists, and a divider. After each page is appended, every
 * item's link receives a comma-joined ids parameter gathered from the whole loaded list.
 */
package com.jallenia.douqu.square;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.CommonModelList;
import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.jallenia.douqu.base.BaseListPresenter;
import com.jallenia.douqu.base.IBase;
import com.jallenia.douqu.square.models.BannerModel;
import com.jallenia.douqu.square.models.ExtModel;
import com.jallenia.douqu.square.models.OptionModel;
import com.jallenia.douqu.square.models.TagModel;
import com.jallenia.douqu.store.models.CategoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listadapter.MultiTypeAdapter;

public class TagListPresenter extends BaseListPresenter<TagModel> {

    /**
     * One loader is reused for every page request.
     */
    private TagListLoader requester = new TagListLoader();

    public TagListPresenter(IBase.ListPage<TagModel> view, LinkModel linkModel) {
        super(view, linkModel);
    }

    @Override
    public ObjectListAdapter<TagModel> createPage(int width, int cornerRadius) {
        return null;
    }

    @Override
    @NonNull
    public MultiTypeAdapter<TagModel> createAdapter(LinkModel link, ShareChannel channel) {
        return new TagListAdapter(view.getContext(), dataList.getData(), channel, link.getTitle());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, LinkModel<TagModel> linkModel) {

    }

    @Override
    public void onResult(int offset, @NonNull HashMap<String, String> params) {
        // The first page sends an empty orderkey; later pages send the key kept by the list, so
        // loading continues from there.
        String orderkey = dataList.getOrderKey();
        params.put("orderkey", BaseXListViewActivity.isFirstPage(offset) ? "" : orderkey);
        requester.loadTags(view, view.isEmptyAllowed(), offset, linkModel.getRequestApi(), params, new TagListLoader.TagLoadCallback<CommonModelList<TagModel>>() {
            @Override
            public void onSuccess(CommonModelList<TagModel> model) {
                if (view.isEmptyAllowed()) {
                    if (BaseXListViewActivity.isFirstPage(offset)) {
                        // Synthetic items are added only on the first page and only while the view
                        // allows empty results. The menu is built when either hot topics or rank
                        // lists are present, and each non-empty source adds one tab category.
                        if ((model.getRankMenuList() != null && !model.getRankMenuList().isEmpty())
                                || (model.getHotTopics() != null && !model.getHotTopics().isEmpty())) {
                            TagModel menuTag = new TagModel();
                            menuTag.setTagName("menu");
                            List<CategoryModel> categoryList = new ArrayList<>(2);
                            OptionModel options = new OptionModel();
                            // Hot topics are checked first, so when both sources are present the
                            // menu's tabs are hot topic, then rank menu.
                            if (model.getHotTopics() != null && !model.getHotTopics().isEmpty()) {
                                CategoryModel category = new CategoryModel();
                                category.setName("最燃话题");
                                category.setCategoryType("hotTopic");
                                categoryList.add(category);
                                options.setTopicModel(model.getHotTopics());
                            }
                            if (model.getRankMenuList() != null && !model.getRankMenuList().isEmpty()) {
                                CategoryModel category = new CategoryModel();
                                category.setName("最热榜单");
                                category.setCategoryType("rankMenu");
                                categoryList.add(category);
                                options.setData(model.getRankMenuList());
                            }
                            options.setCategoryList(categoryList);
                            menuTag.setOptionModel(options);
                            TagModel dividerTag = new TagModel();
                            dividerTag.setTagName("divider");
                            // Both inserts go to index 0, so the divider ends up after the menu:
                            // menu, divider, then the loaded items.
                            model.getData().add(0, dividerTag);
                            model.getData().add(0, menuTag);
                        }

                        if (model.getBannerList() != null && !model.getBannerList().isEmpty()) {
                            TagModel bannerTag = new TagModel();
                            bannerTag.setTagName("banner");
                            BannerModel banner = new BannerModel();
                            banner.setImageList(model.getBannerList());
                            bannerTag.setBannerModel(banner);
                            // Inserted at index 0 after the menu, so the final head order is
                            // banner, menu, divider.
                            model.getData().add(0, bannerTag);
                        }
                    }
                }
                // fillIdsParam runs after appendData, so the new page's items are included in the
                // joined ids.
                appendData(model, offset);
                fillIdsParam();
            }

            @Override
            public void onError(String msg, Exception e) {
                notifyError(msg, e);
            }
        });
    }

    // Joins the link ids of the first item of each item position and hands the list to every item's link.
    private void fillIdsParam() {
        StringBuilder builder = new StringBuilder();
        String lastPos = "";
        for (int i = 0; i < dataList.getData().size(); i++) {
            TagModel item = dataList.getData().get(i);
            // Only the first item of each run of equal itemPosition values adds an id. Example:
            // positions A, A, B, A contribute items 0, 2 and 3. lastPos starts empty, so leading
            // items with an empty position add nothing.
            if (!TextUtils.equals(lastPos, item.getItemPosition())) {
                lastPos = item.getItemPosition();
                ExtModel ext = item.getExtModel();
                if (ext != null) {
                    LinkModel link = ext.getLink();
                    if (link != null) {
                        HashMap<String, String> params = link.getParams();
                        if (params != null) {
                            builder.append(params.get("id"));
                            builder.append(",");
                        }
                    }
                }
            }
        }
        // When no id was collected, every link's params stay unchanged.
        if (TextUtils.isEmpty(builder)) {
            return;
        }
        // Drops the trailing comma: 12,34, becomes 12,34.
        String ids = builder.toString().substring(0, builder.length() - 1);
        // Every item with link params gets the same list, including items that contributed no id,
        // and the value is overwritten again on each page.
        for (int i = 0; i < dataList.getData().size(); i++) {
            ExtModel ext = dataList.getData().get(i).getExtModel();
            if (ext != null) {
                LinkModel link = ext.getLink();
                if (link != null) {
                    HashMap<String, String> params = link.getParams();
                    if (params != null) {
                        params.put("ids", ids);
                    }
                }
            }
        }
    }
}
