/*
 * Base list adapter that serves a caller-supplied List. The count and the items come straight from
 * that list, ids equal positions, and setItems and clear notify observers. The nested listener
 * runs click handlers that subclasses can override, catching and logging any Throwable they raise.
 */
package com.zallarix.ccplayer.base;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;

import com.zallarix.ccplayer.servicemodules.HomeActivity;
import com.zallarix.util.ListUtil;
import com.zallarix.util.AppLogger;

import java.util.List;

public abstract class ObjectListAdapter<T> extends BaseAdapter {
    /**
     * Held by reference, not copied. Null means an empty adapter, because getCount then returns 0.
     */
    protected List<T> items;
    protected Context context = null;

    public ObjectListAdapter(Context context) {
        this.context = context;
    }

    public ObjectListAdapter(List<T> items) {
        this.items = items;
    }

    public ObjectListAdapter(Context context, List<T> items) {
        this(items);
        this.context = context;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped, because the base Observable would throw
        // IllegalArgumentException for them.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return ListUtil.getItem(items, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when earlier items are added or removed.
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Swaps the reference and notifies. Later edits the caller makes to the same list show
        // only after another notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    public void clear() {
        // Empties the shared list in place, so the caller's list is cleared too. Items must not be
        // null here.
        items.clear();
        notifyDataSetChanged();
    }

    public void onReset() {

    }

    /**
     * Subclasses override handleClick and handleLongClick. Exceptions from either are caught and
     * logged under HomeActivity.TAG when logging is available.
     */
    public static class ItemClickListener implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void onClick(View v) {
            try {
                handleClick(v);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HomeActivity.TAG, e);
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {
            try {
               return handleLongClick(v);
            } catch (Throwable e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(HomeActivity.TAG, e);
                }
            }
            // A long click whose handler throws reports false, so the click is not consumed.
            return false;
        }

        protected void handleClick(View v) {

        }

        protected boolean handleLongClick(View v) {
            return false;
        }
    }
}
