/*
 * Holds one inflated row. The constructor stores the holder as the row view's tag, which is how
 * BaseItemAdapter.getView recognizes a recycled row and compares its layout id before reuse.
 * getView looks each child up by id once and caches hits; the setters go through it and return
 * this, so calls can be chained.
 */
package adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for AdapterView adapters. It is stored as the tag of its convert view and caches the
 * child views it has looked up.
 */
public class ViewHolder {
    /**
     * Only found views are cached, so a missing id is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;
    private final int layoutId;

    public ViewHolder(Context context, View convertView, int layoutId) {
        this.context = context;
        this.convertView = convertView;
        this.layoutId = layoutId;
        convertView.setTag(this);
    }

    public Context getContext() {
        return context;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Returns null when the row has no view with this id.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // Like every setter below, this throws NullPointerException when the row has no view with
        // the id, because getView then returns null.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
