/*
 * Sets up a refresh layout for pull-down refresh only. Load-more is off, the content moves with
 * the header, and the rebound takes 250 ms. The header is a ClassicsHeader with localized texts,
 * 14-size title and time labels and a custom arrow icon.
 */
package com.garsalia.commond;

import com.welnonix.lib_base.base.BaseActivity;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.garsalia.translator.R;

public class RefreshHeaderConfig {
    public static void initRefreshLayout(BaseActivity act, com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setReboundDuration(250);
        // These static fields are shared by all ClassicsHeader instances, and they are assigned
        // before the header below is built.
        ClassicsHeader.REFRESH_HEADER_PULLING = act.getResString(R.string.main_per_ptr_down_can_add);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = act.getResString(R.string.main_per_ptr_refing);
        ClassicsHeader.REFRESH_HEADER_LOADING =act.getResString(R.string.main_per_ptr_loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE =act.getResString(R.string.main_per_ptr_ref_to_notify);
        ClassicsHeader.REFRESH_HEADER_FINISH =act.getResString(R.string.main_per_ptr_notify_ok);
        ClassicsHeader.REFRESH_HEADER_LASTTIME = act.getResString(R.string.main_per_ptr_last_time);
        ClassicsHeader header = new ClassicsHeader(act);
        header.setTextSizeTitle(14.0f);
        header.setTextSizeTime(14.0f);
        header.setTextTimeMarginTop(4.0f);
        // A finish duration of zero adds no delay after the refresh completes.
        header.setFinishDuration(0);
        header.setArrowResource(R.mipmap.act_main_ptr_point);
        header.setDrawableSize(26.0f);
        refreshLayout.setRefreshHeader(header);
    }
}
