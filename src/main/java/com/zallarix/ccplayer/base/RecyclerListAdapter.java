/*
 * The wrapped adapter's view types are packed into at most 32 ListView slots, numbered in the
 * order they first appear. getView reuses a recycled row's holder only when the holder's real type
 * matches, so rows whose real types share a slot stay correct. Because ListView has no range
 * updates, any change reported by the wrapped adapter refreshes the whole list.
 */
package com.zallarix.ccplayer.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows a RecyclerView.Adapter in a ListView: each row view keeps its ViewHolder as tag and is
 * rebound through the wrapped adapter. Changes the wrapped adapter announces refresh the list.
 */
class RecyclerListAdapter extends BaseAdapter {

    /**
     * ListView needs the number of view types up front; distinct types beyond this share rows by
     * recreating their holder.
     */
    private static final int MAX_VIEW_TYPES = 32;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Maps each real view type of the wrapped adapter to a ListView slot between 0 and
     * MAX_VIEW_TYPES - 1.
     */
    private final SparseIntArray typeSlots = new SparseIntArray();

    @SuppressWarnings("unchecked")
    RecyclerListAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        // Every change, whatever its range or kind, becomes a full notifyDataSetChanged.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    RecyclerView.Adapter<RecyclerView.ViewHolder> getWrappedAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        return adapter.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Without stable ids the position is used as the id, so a row's id changes when items
        // before it are inserted or removed.
        return adapter.hasStableIds() ? adapter.getItemId(position) : position;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public int getItemViewType(int position) {
        int type = adapter.getItemViewType(position);
        int slot = typeSlots.get(type, -1);
        if (slot < 0) {
            // Slots are handed out in order of first sight, so real types 7, 3, 7 get slots 0, 1,
            // 0. The 32nd distinct type and every later one all get slot 31, which keeps every
            // slot below getViewTypeCount.
            slot = Math.min(typeSlots.size(), MAX_VIEW_TYPES - 1);
            typeSlots.put(type, slot);
        }
        return slot;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = adapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = null;
        if (convertView != null && convertView.getTag(com.jallenia.douqu.R.id.view_tag) instanceof RecyclerView.ViewHolder) {
            holder = (RecyclerView.ViewHolder) convertView.getTag(com.jallenia.douqu.R.id.view_tag);
            // A view from the shared last slot may hold a holder of a different real type; it is
            // dropped so a holder of the right type is created.
            if (holder.getItemViewType() != type) {
                holder = null;
            }
        }
        if (holder == null) {
            holder = adapter.createViewHolder(parent, type);
            holder.itemView.setTag(com.jallenia.douqu.R.id.view_tag, holder);
        }
        // Binding runs on every call, for reused and new holders alike.
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
