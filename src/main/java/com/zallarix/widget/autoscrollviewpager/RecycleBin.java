package com.zallarix.widget.autoscrollviewpager;

import android.util.SparseArray;
import android.view.View;

public class RecycleBin {

  private SparseArray<View> singleCache;
  private SparseArray<View>[] typeCaches;
  private View[] activeViews = new View[0];
  private int[] activeViewTypes = new int[0];
  private int viewTypeCount;

  /**
   * Returns the view cached for exactly this position if there is one. Otherwise it returns the
   * entry with the highest key, since SparseArray keeps keys in ascending order. Either way the
   * returned view is removed from the cache. Returns null only when the cache is empty.
   */
  static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
    int size = scrapViews.size();
    if (size > 0) {
      // See if we still have a view for this position or ID.
      for (int i = 0; i < size; i++) {
        int fromPosition = scrapViews.keyAt(i);
        View view = scrapViews.get(fromPosition);
        if (fromPosition == position) {
          scrapViews.remove(fromPosition);
          return view;
        }
      }
      // No exact match was found, so fall back to the last entry. For example, with keys {2, 5, 9}
      // and position 4, the view under key 9 is taken.
      size--;
      View scrap = scrapViews.valueAt(size);
      scrapViews.remove(scrapViews.keyAt(size));
      return scrap;
    }
    return null;
  }

  /**
   * Must be called with at least 1. Each call replaces every cache with a new empty one, so any
   * views already scrapped are dropped.
   */
  public void setViewTypeCount(int viewTypeCount) {
    if (viewTypeCount < 1) {
      throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
    }
    SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
    for (int i = 0; i < viewTypeCount; i++) {
      scrapViews[i] = new SparseArray<>();
    }
    this.viewTypeCount = viewTypeCount;
    // singleCache is the same object as typeCaches[0]. The single-type path and the per-type path
    // therefore share storage for type 0.
    singleCache = scrapViews[0];
    typeCaches = scrapViews;
  }

  View getScrapView(int position, int type) {
    // With one view type the type argument is ignored. With several, a type outside [0,
    // viewTypeCount) yields null, so the adapter builds a fresh view.
    if (viewTypeCount == 1) {
      return retrieveFromScrap(singleCache, position);
    } else if (type >= 0 && type < typeCaches.length) {
      return retrieveFromScrap(typeCaches[type], position);
    }
    return null;
  }

  /**
   * In multi-type mode viewViewType must lie in [0, viewTypeCount), because it indexes typeCaches
   * without a check. A second scrap at the same position replaces the first.
   */
  void addScrapView(View scrap, int position, int viewViewType) {
    if (viewTypeCount == 1) {
      singleCache.put(position, scrap);
    } else {
      typeCaches[viewViewType].put(position, scrap);
    }
    // Clears the delegate so a reused view does not keep the accessibility behaviour of the page
    // it last showed.
    scrap.setAccessibilityDelegate(null);
  }

  /**
   * Move all active views to the scrap heap. This method is called when the adapter is about to be
   * completely rebound, and the views will have to go through the
   * {@link RecyclingPagerAdapter#getView(int, View, android.view.ViewGroup)} method again.
   */
  void scrapActiveViews() {
    final View[] activeViews = this.activeViews;
    final int[] activeViewTypes = this.activeViewTypes;
    final boolean multipleScraps = viewTypeCount > 1;

    SparseArray<View> scrapViews = singleCache;

    // Each recycled view is keyed by its slot index i. The slot is reset to null / -1 whether or
    // not the view's type is kept.
    for (int i = activeViews.length - 1; i >= 0; i--) {
      final View victim = activeViews[i];
      if (victim != null) {
        int whichScrap = activeViewTypes[i];

        activeViews[i] = null;
        activeViewTypes[i] = -1;

        if (shouldRecycleViewType(whichScrap)) {
          if (multipleScraps) {
            // Only in multi-type mode does the target pile change per view. Otherwise every view
            // goes into singleCache.
            scrapViews = typeCaches[whichScrap];
          }
          scrapViews.put(i, victim);
          victim.setAccessibilityDelegate(null);
        }
      }
    }

    pruneScrapCaches();
  }

  /**
   * Trims each pile to at most activeViews.length entries, removing from the highest key down. For
   * example, 5 entries with a limit of 3 gives extras = 2, and the entries at indices 4 and 3 are
   * removed.
   */
  private void pruneScrapCaches() {
    final int maxViews = activeViews.length;
    final int viewTypeCount = this.viewTypeCount;
    final SparseArray<View>[] scrapViews = typeCaches;
    for (int i = 0; i < viewTypeCount; i++) {
      final SparseArray<View> scrapPile = scrapViews[i];
      int size = scrapPile.size();
      final int extras = size - maxViews;
      size--;
      for (int j = 0; j < extras; j++) {
        scrapPile.remove(scrapPile.keyAt(size--));
      }
    }
  }

  /**
   * Dictates whether or not scrap views that are offscreen are stored or just thrown away.
   *
   * @param viewType View type that can be shared. Subclasses can override to decline the
   * sharing of the view type.
   * @return true, Views of the specified type can be shared.
   */
  protected boolean shouldRecycleViewType(int viewType) {
    // Negative types, such as RecyclingPagerAdapter.NO_VIEW_TYPE (-1), are never stored.
    return viewType >= 0;
  }
}
