// Stand-in for SmartRefreshLayout, which no registry serves: marks a pull-down (refresh) header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
