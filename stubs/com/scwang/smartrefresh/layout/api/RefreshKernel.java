// Stand-in for SmartRefreshLayout, which no registry serves: what a header or footer may ask of its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /** Fills the area uncovered behind the given header or footer with a colour (0: none). */
    RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor);
}
