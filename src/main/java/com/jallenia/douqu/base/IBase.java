/*
 * Groups the contracts for list screens. ListPage is what a list page exposes to the code that
 * builds its adapters and reports loading, errors and emptiness. DataCallback delivers a result
 * code with a string map plus an optional ready signal. IModel is a selectable row model with left
 * and right titles, an icon, optional images and a string view type. Default methods let
 * implementers skip page-change, destroy, image and view-type handling.
 */
package com.jallenia.douqu.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zallarix.ccplayer.base.ObjectListAdapter;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.zallarix.ccplayer.servicemodules.simpleitemmvp.ISelect;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;
import com.zallarix.widget.TitleBar;
import app.listadapter.MultiTypeAdapter;

import java.util.HashMap;
import java.util.List;

public interface IBase {
    interface ListPage<T> {

        /**
         * Declares no members, retention or targets, so by Java defaults it is kept in class files
         * but not at runtime; it only tags getLayoutId.
         */
        @interface LayoutId {

        }

        /**
         * Plain int constants 0 and 1; nothing here checks that getLayoutId returns one of them.
         */
        int TYPE_PAGE = 0;

        int TYPE_LIST = 1;

        /**
         * get the titleBar from Fragment
         */
        TitleBar getTitleBar();

        /**
         * 创建分页的Adapter
         */
        @Nullable
        ObjectListAdapter<T> createPage(int pageSize, int pageStart, List<T> list);

        /**
         * 创建Adapter
         */
        @Nullable
        MultiTypeAdapter<T> createAdapter(LinkModel<T> linkModel, ShareChannel channel, List<T> list);

        /**
         * page切换时回调
         */
        default void onPageChanged(int page) {

        }

        /**
         * 显示错误
         *
         * @param error
         */
        void showError(String info, @Nullable Exception error);

        /**
         * 设置加载状态
         */
        void setLoading(boolean loading);

        /**
         * 获取上下文
         */
        Context getContext();

        /**
         * 获取父Fragment
         */
        Fragment getParentFragment();

        /**
         * 是否可以显示空页面
         */
        boolean canShowEmpty(boolean prefix);

        /**
         * 是否允许页面为空
         */
        default boolean isEmptyAllowed() {
            // Empty pages are disallowed unless an implementer overrides this.
            return false;
        }

        /**
         * 布局显示类型
         */
        @LayoutId
        int getLayoutId();

        /**
         * 释放资源
         */
        default void onDestroy() {

        }
    }

    interface DataCallback {
        /**
         * 返回结果
         */
        void onResult(int code, @NonNull HashMap<String, String> map);

        /**
         * 完成加载数据
         */
        default void onReady() {

        }
    }

    /**
     * 接口模型
     */
    interface IModel extends ISelect {
        /**
         * String tags for the view type; the default getItemViewType returns the item tag.
         */
        String ITEM_VIEW_TYPE_ITEM = "itemView";
        String ITEM_VIEW_TYPE_EMPTY = "empty";
        String ITEM_VIEW_TYPE_HEADER = "header";
        String ITEM_VIEW_TYPE_FOOTER = "footer";

        /**
         * 话题样式
         */
        String ITEM_VIEW_TYPE_TOPIC = "topic";

        /**
         * 排行榜样式
         */
        String ITEM_VIEW_TYPE_RANK = "rank";


        /**
         * 标题
         */
        @NonNull
        String getLeftTitle();

        /**
         * 辅助标题
         */
        @NonNull
        String getLeftSubTitle();

        /**
         * 标题
         */
        @NonNull
        String getRightTitle();

        /**
         * 辅助标题
         */
        @NonNull
        String getRightSubTitle();

        /**
         * 如果有大图片的话
         */
        default List<PicUrl> getImages() {
            // The default is null rather than an empty list, so callers must null-check before
            // iterating.
            return null;
        }

        /**
         * 左侧图标链接
         */
        @NonNull
        PicUrl getLeftIconPicUrl();

        /**
         * 设置样式
         */
        default void setItemViewType(String type) {
        }

        /**
         * 获取样式
         */
        default String getItemViewType() {
            // Because setItemViewType defaults to a no-op, a type set on an implementer that does
            // not override both methods is lost, and this default keeps returning the item tag.
            return ITEM_VIEW_TYPE_ITEM;
        }
    }
}
