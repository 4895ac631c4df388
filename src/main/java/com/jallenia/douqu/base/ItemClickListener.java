/*
 * Callbacks for list items, title-bar parts and footer taps; every method has an empty default, so
 * implementers override only the events they handle.
 */
package com.jallenia.douqu.base;

import android.view.View;
import android.widget.AdapterView;

public interface ItemClickListener<T> {
    default void onItemClick(AdapterView<?> parent, View view, int position, long id, T data) {
    }

    default void onTitleBarLeftClick(View view) {

    }

    default void onTitleBarCenterClick(View view) {

    }

    default void onTitleBarRightClick(View view) {

    }

    default void onFooterClick(View view) {

    }

    default void onClickListenerTitleBarRightFirstView(View view) {
    }
}
