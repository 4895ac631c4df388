/*
 * Pairs a page loader with the view it reports to: the Presenter starts a load, and the View2
 * receives the data or an error.
 */
package com.jallenia.douqu.base;

import android.content.Context;

public interface PageContract {
    interface View2<T> {
        void onDataLoaded(T dataList, boolean fromCache);

        void onDataError(T dataList, String errorMsg, Exception exp);

        Context getContext();
    }

    // 请求数据
    public interface Presenter {
        void loadPage(int loadFrom);

    }

}
