/*
 * Registers one delegate that matches every item, so BaseItemAdapter gives every row type 0 and
 * never the empty-row type; each row is inflated from layoutId and bound through the subclass's
 * convert.
 */
package adapter;

import android.content.Context;

import java.util.List;

import delegate.ItemDelegate;

/**
 * AdapterView adapter whose rows all use one layout.
 */
public abstract class CommonAdapter<T> extends BaseItemAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);
        addItemType(new ItemDelegate<T>() {
            @Override
            public boolean matches(T item, int position) {
                return true;
            }

            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public void bindView(ViewHolder holder, T item, int position) {
                convert(holder, item, position);
            }
        });
    }

    /**
     * Also runs for recycled rows, so it must set every view it changes.
     */
    protected abstract void convert(ViewHolder holder, T item, int position);
}
