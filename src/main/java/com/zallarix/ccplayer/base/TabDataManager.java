/*
 * Keeps two parallel lists of categories and their fragments for a tab pager. Fragments first
 * collect in a cache, either restored by restoreState from the ids saveState wrote or added
 * through register. setCategories then rebuilds both lists. For each category it tries a kept old
 * fragment (behavior 1), then the callback with the cache, then a fresh fragment from the
 * callback. saveState and restoreState do their work only after setFragmentManager has been
 * called.
 */
package com.zallarix.ccplayer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the categories of a tab pager and one TabFragment per category. Fragments that the
 * FragmentManager restored after a process restart (or that were registered) are handed back to
 * the callback for reuse before new ones are created.
 */
public class TabDataManager {

    private static final String TAG = "TabDataManager";
    private static final String KEY_COUNT = "tab_fragment_count";
    private static final String KEY_FRAGMENT_PREFIX = "tab_fragment_";

    private final TabViewPagerHelper.TabCallback callback;
    /**
     * 1 keeps the fragment of a category whose key or type is unchanged when the categories are
     * replaced; 0 always builds new fragments.
     */
    private final int behavior;
    /**
     * While this is null, saveState writes only the count and restoreState returns at once.
     */
    private FragmentManager fragmentManager;
    /**
     * categories and fragments always have the same length, and index i of one belongs to index i
     * of the other.
     */
    private final List<TabViewPagerHelper.ICategory> categories = new ArrayList<>();
    private final List<TabViewPagerHelper.TabFragment> fragments = new ArrayList<>();
    /**
     * Fragments waiting to be reused. Nothing in this class removes an entry, so a cached fragment
     * is offered again on every later setCategories.
     */
    private final List<Fragment> cachedFragments = new ArrayList<>();

    public TabDataManager(TabViewPagerHelper.TabCallback callback, int behavior) {
        this.callback = callback;
        this.behavior = behavior;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public List<TabViewPagerHelper.ICategory> getCategories() {
        return categories;
    }

    public List<TabViewPagerHelper.TabFragment> getFragments() {
        return fragments;
    }

    /**
     * Replaces the categories and builds the fragment list in the same order.
     */
    public void setCategories(List<? extends TabViewPagerHelper.ICategory> newCategories) {
        // Copies are taken before clearing because findKept matches new categories against the
        // previous lists.
        List<TabViewPagerHelper.ICategory> oldCategories = new ArrayList<>(categories);
        List<TabViewPagerHelper.TabFragment> oldFragments = new ArrayList<>(fragments);
        categories.clear();
        fragments.clear();
        // A null list leaves both lists empty.
        if (newCategories == null) {
            return;
        }
        for (TabViewPagerHelper.ICategory category : newCategories) {
            TabViewPagerHelper.TabFragment fragment = null;
            if (behavior == 1) {
                fragment = findKept(category, oldCategories, oldFragments);
            }
            // Fallback order: kept old fragment, then a cached one chosen by the callback, then a
            // new one from the callback.
            if (fragment == null && !cachedFragments.isEmpty()) {
                fragment = callback.createFragment(category, cachedFragments);
            }
            if (fragment == null) {
                fragment = callback.createFragment(category);
            }
            // A category with no fragment is left out, so the categories after it move up. For new
            // A, B, C where B gets no fragment, A sits at 0 and C at 1.
            if (fragment == null) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug(TAG, "no fragment for category " + category.getName());
                }
                continue;
            }
            categories.add(category);
            fragments.add(fragment);
        }
    }

    private static TabViewPagerHelper.TabFragment findKept(TabViewPagerHelper.ICategory category,
                                                           List<TabViewPagerHelper.ICategory> oldCategories,
                                                           List<TabViewPagerHelper.TabFragment> oldFragments) {
        // The first matching old position wins; the loop stops at the shorter of the two old
        // lists.
        for (int i = 0; i < oldCategories.size() && i < oldFragments.size(); i++) {
            if (isSameCategory(category, oldCategories.get(i))) {
                return oldFragments.get(i);
            }
        }
        return null;
    }

    private static boolean isSameCategory(TabViewPagerHelper.ICategory a, TabViewPagerHelper.ICategory b) {
        if (a == null || b == null) {
            return false;
        }
        // A non-empty type on the new category decides the rule. Type and key must both match, and
        // names are ignored: type "x", key 3 matches type "x", key 3 under any name. Without a
        // type, key and name must both match.
        if (!TextUtils.isEmpty(a.getCategoryType())) {
            return TextUtils.equals(a.getCategoryType(), b.getCategoryType()) && a.getKey() == b.getKey();
        }
        return a.getKey() == b.getKey() && TextUtils.equals(a.getName(), b.getName());
    }

    /**
     * Keeps a fragment the FragmentManager attached so that the next setCategories can reuse it.
     */
    public void register(Fragment fragment) {
        // Only TabFragments are kept, each at most once, and never one already shown in the
        // current fragment list.
        if (fragment instanceof TabViewPagerHelper.TabFragment && !cachedFragments.contains(fragment)
                && !fragments.contains(fragment)) {
            cachedFragments.add(fragment);
        }
    }

    public TabViewPagerHelper.TabFragment getFragmentAt(int index) {
        // Returns null instead of throwing when the index is out of range.
        return index >= 0 && index < fragments.size() ? fragments.get(index) : null;
    }

    public TabViewPagerHelper.TabFragment getFragment(int index) {
        return getFragmentAt(index);
    }

    public TabViewPagerHelper.ICategory getCategoryAt(int index) {
        return index >= 0 && index < categories.size() ? categories.get(index) : null;
    }

    public void setUserVisible(boolean visible) {
        for (TabViewPagerHelper.TabFragment fragment : fragments) {
            fragment.setUserVisible(visible);
        }
    }

    public void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // The count is written even without a manager, so restoreState knows how many keys to look
        // for.
        outState.putInt(KEY_COUNT, fragments.size());
        if (fragmentManager == null) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            Object fragment = fragments.get(i);
            // putFragment works only for fragments added to this same manager; others are skipped,
            // which leaves no entry under their index key.
            if (fragment instanceof Fragment && ((Fragment) fragment).isAdded()
                    && ((Fragment) fragment).getFragmentManager() == fragmentManager) {
                fragmentManager.putFragment(outState, KEY_FRAGMENT_PREFIX + i, (Fragment) fragment);
            }
        }
    }

    /**
     * Collects the fragments the FragmentManager restored, in their old order, for reuse by the
     * next setCategories.
     */
    public void restoreState(Bundle savedInstanceState) {
        // An empty fragment list means the manager restored nothing, so there is nothing to look
        // up.
        if (savedInstanceState == null || fragmentManager == null || fragmentManager.getFragments().isEmpty()) {
            return;
        }
        int count = savedInstanceState.getInt(KEY_COUNT);
        for (int i = 0; i < count; i++) {
            Fragment fragment = null;
            try {
                // getFragment throws IllegalStateException when the stored fragment no longer
                // exists in the manager. That index is logged in debug builds and skipped.
                fragment = fragmentManager.getFragment(savedInstanceState, KEY_FRAGMENT_PREFIX + i);
            } catch (IllegalStateException e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarnTrace(TAG, e);
                }
            }
            if (fragment != null) {
                // Goes through register, so duplicates and fragments already in the current list
                // are not cached twice.
                register(fragment);
            }
        }
    }
}
