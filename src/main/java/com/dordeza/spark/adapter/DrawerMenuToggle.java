/*
 * Extends the AndroidX drawer toggle so that each opening and closing of the drawer is logged,
 * after the base class has updated the toggle for the new state.
 */
package com.dordeza.spark.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.welnonix.lib_base.log.Logger;
import com.dordeza.spark.contract.DrawerMenu;

public class DrawerMenuToggle extends ActionBarDrawerToggle {

    private DrawerMenu.OnDrawerListener listener;

    /**
     * The two string resources go to the base class, which uses them as the content descriptions
     * for the open and closed states.
     */
    public DrawerMenuToggle(Activity activity, DrawerLayout drawer,
                            @StringRes int openDrawerContentDescRes, @StringRes int closeDrawerContentDescRes,
                            DrawerMenu.OnDrawerListener onDrawerListener) {
        super(activity, drawer, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.listener = onDrawerListener;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        Logger.log("onDrawerClosed");
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        Logger.log("onDrawerOpened");
    }

}
