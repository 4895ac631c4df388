package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

public class SearchListView extends XListView {

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LoadMoreListView createListView() {
        // Uses a SearchLoadMoreListView as the list; XListView adds it as a child of this view.
        listView = new SearchLoadMoreListView(getContext());
        return listView;
    }
}
