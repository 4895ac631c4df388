// Stand-in for SmartRefreshLayout, which no registry serves: how a header or footer moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves along with the content edge. */
    Translate,
    /** Stays in place behind the content and is uncovered as the content moves. */
    FixedBehind
}
