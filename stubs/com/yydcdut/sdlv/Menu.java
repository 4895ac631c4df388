// Stand-in for SlideAndDragListView (yydcdut), which no registry serves: the swipe menu for the rows of one view type.
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public final class Menu {
    /** Results of OnMenuItemClickListener: leave the row as it is, or close its menu. */
    public static final int ITEM_NOTHING = 0;
    public static final int ITEM_SCROLL_BACK = 1;

    private final int menuViewType;
    final List<MenuItem> items = new ArrayList<>();

    /**
     * @param wannaOver    whether the row may be pulled past its buttons (not supported here)
     * @param menuViewType the adapter view type whose rows get this menu
     */
    public Menu(boolean wannaOver, int menuViewType) {
        this.menuViewType = menuViewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    public int getMenuViewType() {
        return menuViewType;
    }
}
