// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// what the app sets and calls on a pull-to-refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface RefreshLayout {

    /** Pulling down at the top refreshes (default true). */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Pulling up at the bottom loads more (default true). */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** The content moves down with the header (default true); else the header slides over it. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    /** Milliseconds of the header's move back after a release or a finish. */
    RefreshLayout setReboundDuration(int duration);

    /**
     * This stub takes only a ClassicsHeader; the library's setRefreshHeader takes any
     * RefreshHeader.
     */
    RefreshLayout setRefreshHeader(ClassicsHeader header);

    /** Ends a refresh that the listener started: the header shows its finish text, then closes. */
    RefreshLayout finishRefresh();
}
