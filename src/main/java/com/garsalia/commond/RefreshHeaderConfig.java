package com.garsalia.commond;

import com.welnonix.lib_base.base.BaseActivity;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.garsalia.translator.R;

public class RefreshHeaderConfig {
    public static void initRefreshLayout(BaseActivity act, com.scwang.smartrefresh.layout.a.i refreshLayout) {
        refreshLayout.j(false);
        refreshLayout.h(true);
        refreshLayout.g(true);
        refreshLayout.e(250);
        // These are static fields, so the strings apply to every ClassicsHeader created
        // afterwards. They are set before the header below is constructed.
        ClassicsHeader.a = act.getResString(R.string.main_per_ptr_down_can_add);
        ClassicsHeader.b_3 = act.getResString(R.string.main_per_ptr_refing);
        ClassicsHeader.c =act.getResString(R.string.main_per_ptr_loading);
        ClassicsHeader.d =act.getResString(R.string.main_per_ptr_ref_to_notify);
        ClassicsHeader.e =act.getResString(R.string.main_per_ptr_notify_ok);
        ClassicsHeader.g = act.getResString(R.string.main_per_ptr_last_time);
        ClassicsHeader header = new ClassicsHeader(act);
        header.c(14.0f);
        header.a(14.0f);
        header.b(4.0f);
        header.e(0);
        header.c(R.mipmap.act_main_ptr_point);
        header.d(26.0f);
        refreshLayout.b(header);
    }
}
