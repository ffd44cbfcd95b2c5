/*
 * Extends MyBaseAct with empty listener, data and view hooks, and reports 0 as its layout id.
 */
package com.garsalia.translator.activity.record;

import com.garsalia.base.MyBaseAct;

public class RecordNewList extends MyBaseAct {

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
