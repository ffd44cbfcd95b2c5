package com.dordeza.spark.adapter;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.logger.core.Logger2;
import com.dordeza.spark.contract.DrawerMenu;

/**
 * Drawer toggle that adds logging when the drawer opens and closes.
 */
public class DrawerMenuToggle extends ActionBarDrawerToggle {

    private DrawerMenu.OnDrawerListener listener;

    public DrawerMenuToggle(Activity activity, DrawerLayout drawer,
                            @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes,
                            DrawerMenu.OnDrawerListener onDrawerListener) {
        super(activity, drawer, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.listener = onDrawerListener;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // The super call keeps the toggle indicator and its content description in step with the
        // drawer. Only the log line is added.
        super.onDrawerClosed(drawerView);
        Logger2.log("onDrawerClosed");
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        Logger2.log("onDrawerOpened");
    }

}
