package com.orangegangsters.github.swiperefreshlayout.library;

/**
 * The edge a swipe-to-refresh gesture starts from.
 */
public enum SwipeRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
