/*
 * Wraps one row view and caches its child views by id on first lookup, so repeated binds skip
 * findViewById. The setters each return this, so binders can chain calls such as
 * setText(...).setVisible(...).
 */
package app.itemview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView holder that caches the child views it has looked up. It also wraps views outside
 * any list, such as a page footer, so row binders can be reused there.
 */
public class ViewHelper extends RecyclerView.ViewHolder {
    /**
     * Id-to-view cache for this row only; it fills lazily and is never cleared, which holds as
     * long as the row's view tree does not change.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public ViewHelper(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * Returns null when the row has no view with this id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // A miss is not cached, so an id absent from the row is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked: a wrong view type fails with ClassCastException at the caller's
        // assignment, not here.
        return (V) view;
    }

    public ViewHelper setText(int viewId, CharSequence text) {
        // As in every setter here, an id missing from the row makes the returned null throw
        // NullPointerException.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHelper setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is a resource id resolved through the holder's context, whereas setTextColor
        // takes a ready ARGB value.
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    /**
     * false hides the view with GONE.
     */
    public ViewHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHelper setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHelper setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
