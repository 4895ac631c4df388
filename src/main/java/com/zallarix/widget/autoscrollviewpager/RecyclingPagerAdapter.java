package com.zallarix.widget.autoscrollviewpager;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that hands getView a previously destroyed page view of the same type to reuse.
 */
public abstract class RecyclingPagerAdapter  extends PagerAdapter {

    static final int NO_VIEW_TYPE = -1;

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {

        this(new RecycleBin());
    }

    RecyclingPagerAdapter(RecycleBin viewPool) {

        this.recycleBin = viewPool;
        // This calls the overridable getViewTypeCount() while the subclass is still being
        // constructed, so subclass fields are not yet set. An override must return a constant that
        // is at least 1, or setViewTypeCount throws.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    /**
     * @see android.support.v4.view.PagerAdapter#notifyDataSetChanged()
     */
    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap before observers are notified, as
        // RecycleBin.scrapActiveViews expects before a full rebind.
        recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        int viewType = getItemViewType(position);
        // Pages of type NO_VIEW_TYPE skip the scrap lookup, so getView receives a null convertView
        // for them.
        if (viewType != NO_VIEW_TYPE) {
            view = recycleBin.getScrapView(position, viewType);
        }
        // getView must return a non-null view with no parent, since addView throws for a view that
        // is already attached. The view itself is the page key, matched by identity in
        // isViewFromObject.
        view = getView(position, view, container);
        container.addView(view);
        return view;
    }

    /**
     * Return the {@link View} that displays the data at the specified position
     * in the data set. You can either create a View manually or inflate it from an XML layout file. When the
     * View is inflated, the parent (the {@link android.support.v4.view.ViewPager}) will apply layout
     * params loaded from the layout file.
     *
     * @param position The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and
     * of an
     * appropriate type before using. If it is not possible to convert this
     * view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 销毁
     */
    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // The view is detached before it is scrapped, so it can be added to the container again
        // when reused.
        container.removeView(view);
        // The type is recomputed from the position. It must match the type used when the page was
        // created, or the view lands in another type's pile.
        int viewType = getItemViewType(position);
        if (viewType != NO_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * @return The number of types of views that will be returned by this adapter.
     * @see android.widget.Adapter#getViewTypeCount()
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * @see android.widget.Adapter#getItemViewType(int)
     */
    public int getItemViewType(int position) {
        return 0;
    }
}
