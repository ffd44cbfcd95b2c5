/*
 * Activity that only supplies the activity_login_inter layout through getLayoutId. It binds no
 * views and its init hooks are empty, so everything on screen comes from that layout.
 */
package com.garsalia.translator.activity.login;

import android.os.Bundle;

import com.garsalia.base.MyBaseAct;
import com.garsalia.translator.R;

public class LoginInterAct extends MyBaseAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_inter;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

}
