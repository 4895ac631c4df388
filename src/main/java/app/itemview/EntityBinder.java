package app.itemview;

/**
 * One row type of an app.listadapter.MultiTypeAdapter: the first binder that accepts an item
 * inflates getLayoutId() for it and binds it.
 */
public interface EntityBinder<T> {

    int getLayoutId();

    boolean accepts(T item, int position);

    void bind(ViewHelper holder, T item, int position);
}
