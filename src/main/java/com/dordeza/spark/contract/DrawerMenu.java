package com.dordeza.spark.contract;

/**
 * The side drawer menu of the main screen.
 */
public interface DrawerMenu {

    /**
     * Handed to DrawerMenuToggle by the screen that hosts the drawer.
     */
    interface OnDrawerListener {
    }
}
