package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.base.ObjectListAdapter;

import java.util.ArrayList;
import java.util.List;

import delegate.ItemDelegate;

/**
 * AdapterView adapter with one row type per registered delegate, in registration order. An item
 * that no delegate matches gets an empty row. Register every delegate before the adapter is set
 * on its list, since the list reads the type count once. The adapter is also a click listener for
 * views in its rows; clicks arrive in onViewClick.
 */
public class BaseItemAdapter<T> extends ObjectListAdapter<T> implements View.OnClickListener {
    private final List<ItemDelegate<T>> delegates = new ArrayList<>();

    public BaseItemAdapter(Context context, List<T> items) {
        super(context, items);
    }

    public BaseItemAdapter<T> addItemType(ItemDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Copies the given items into the adapter's own list and redraws.
     */
    public void replaceData(List<T> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (data != items) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // The extra type is the empty row for unmatched items.
        return delegates.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).matches(item, position)) {
                return i;
            }
        }
        return delegates.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == delegates.size()) {
            return convertView != null && !(convertView.getTag() instanceof ViewHolder)
                    ? convertView : new View(context);
        }
        ItemDelegate<T> delegate = delegates.get(type);
        int layoutId = delegate.getLayoutId();
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
            if (holder.getLayoutId() != layoutId) {
                holder = null;
            }
        }
        if (holder == null) {
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(context, view, layoutId);
            adjustItemLayout(holder, view);
        }
        delegate.bindView(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Called once for each newly inflated row, before its first bind.
     */
    public void adjustItemLayout(ViewHolder holder, View item) {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected void onViewClick(View view) {
    }
}
