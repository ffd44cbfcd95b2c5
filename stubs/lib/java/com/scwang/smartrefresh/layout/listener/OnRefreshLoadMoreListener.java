// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// told when a pull down starts a refresh or a pull up asks for more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    /**
     * Here onLoadMore leaves the layout idle at once, while in the library the layout stays
     * loading until finishLoadMore().
     */
    void onLoadMore(RefreshLayout refreshLayout);

    /** The layout stays refreshing until refreshLayout.finishRefresh(). */
    void onRefresh(RefreshLayout refreshLayout);
}
