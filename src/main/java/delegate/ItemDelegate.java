package delegate;

import adapter.ViewHolder;

/**
 * One row type of an adapter.BaseItemAdapter: the first delegate whose matches() accepts an item
 * inflates getLayoutId() for it and binds it.
 */
public interface ItemDelegate<T> {

    boolean matches(T item, int position);

    int getLayoutId();

    void bindView(ViewHolder holder, T item, int position);
}
