package app.listadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.itemview.EntityBinder;
import app.itemview.ViewHelper;

/**
 * RecyclerView adapter with one view type per registered binder, in registration order. An item
 * that no binder accepts gets an empty row. The adapter works on the caller's list, so changes to
 * it show after a notify.
 */
public class MultiTypeAdapter<T> extends RecyclerView.Adapter<ViewHelper> {
    protected Context mContext;
    protected List<T> items;
    private final List<EntityBinder<T>> binders = new ArrayList<>();
    private ItemListener itemListener;

    public MultiTypeAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    public MultiTypeAdapter<T> addItemBinder(EntityBinder<T> binder) {
        binders.add(binder);
        return this;
    }

    public List<T> getData() {
        return items;
    }

    public void setOnItemClickListener(ItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).accepts(item, position)) {
                return i;
            }
        }
        return binders.size();
    }

    @Override
    public ViewHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType < binders.size()) {
            view = LayoutInflater.from(mContext).inflate(binders.get(viewType).getLayoutId(), parent, false);
        } else {
            view = new View(mContext);
        }
        ViewHelper holder = new ViewHelper(mContext, view);
        onViewHolderCreated(holder, view);
        onViewHolderCreated(parent, holder, viewType);
        return holder;
    }

    /**
     * Called once for each new row, before its first bind.
     */
    public void onViewHolderCreated(ViewHelper holder, View itemView) {
    }

    /**
     * Wires row clicks and long clicks to the item listener. Override without calling super to
     * leave row clicks to the binders.
     */
    protected void onViewHolderCreated(ViewGroup parent, final ViewHelper holder, int viewType) {
        holder.getItemView().setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemListener != null && position != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(v, holder, position);
            }
        });
        holder.getItemView().setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            return itemListener != null && position != RecyclerView.NO_POSITION
                    && itemListener.onItemLongClick(v, holder, position);
        });
    }

    @Override
    public void onBindViewHolder(ViewHelper holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType < binders.size()) {
            binders.get(viewType).bind(holder, items.get(position), position);
        }
    }

    public interface ItemListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
