/*
 * Registers, in the constructor, one binder that accepts every item and reports layoutId, so every
 * row uses that single layout and is filled by the subclass's convert.
 */
package adapter;

import android.content.Context;

import java.util.List;

import app.itemview.EntityBinder;
import app.itemview.ViewHelper;
import app.listadapter.MultiTypeAdapter;

/**
 * RecyclerView adapter whose rows all use one layout.
 */
public abstract class BaseRecyclerAdapter<T> extends MultiTypeAdapter<T> {

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);
        addItemBinder(new EntityBinder<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean accepts(T item, int position) {
                return true;
            }

            @Override
            public void bind(ViewHelper holder, T item, int position) {
                convert(holder, item, position);
            }
        });
    }

    /**
     * Called for each bind with the row's helper and item; subclasses fill the row's views here.
     */
    protected abstract void convert(ViewHelper holder, T item, int position);
}
