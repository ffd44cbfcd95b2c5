// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// the states of a pull.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum has more states, such as Loading and LoadFinish, which this stub lacks.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, RefreshFinish, PullUpToLoad, ReleaseToLoad
}
