/*
 * Row contract for record lists: the id marks a header (-1), a footer (-2) or an item (0 or more),
 * alongside left text and colour.
 */
package com.jallenia.douqu.wallet;

import com.jallenia.douqu.base.IBase;

public interface IRecord extends IBase.IModel {

    int VIEW_TYPE_HEADER = -1;
    int VIEW_TYPE_FOOTER = -2;

    default boolean isHeadView() {
        return getId() == VIEW_TYPE_HEADER;
    }

    default boolean isFooterView() {
        return getId() == VIEW_TYPE_FOOTER;
    }

    default boolean isItemView() {
        return getId() >= 0;
    }

    int getId();

    String getLeftText();

    String getLeftViewBgColor();
}
