/*
 * Keeps one shared list of activities so that finishAll can close them all. Callers must pair
 * every add with a remove, or the list no longer matches the activities that are alive.
 */
package com.welnonix.lib_base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that exist, oldest first. BaseApplication adds each one on create and removes it
 * on destroy.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity there is, which closes the app's screens.
     */
    public void finishAll() {
        // Walks a copy, so a remove() made while an activity finishes cannot change the list being
        // iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
