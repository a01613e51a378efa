/*
 * Process-wide singleton that keeps up to MAX_LENGTH activities in arrival order. Adding one more
 * finishes and drops the oldest.
 */
package com.fenriza.jingchang.common.util;

import android.app.Activity;

import java.util.ArrayList;

public class MyActivityManager {

    private static MyActivityManager instance;
    private static final int MAX_LENGTH = 6;
    /**
     * Oldest activity at index 0, newest at the end.
     */
    ArrayList<Activity> activitys = new ArrayList<Activity>(MAX_LENGTH);

    private MyActivityManager() {

    }

    public synchronized static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activitys.size() < MAX_LENGTH) {
            activitys.add(activity);
        } else {
            // With six held, adding a seventh finishes index 0 before removing it, so the stack
            // never grows past six.
            activitys.get(0).finish();
            activitys.remove(0);
            activitys.add(activity);
        }
    }
    
    public void removeLastActivity(Activity activity){
        // Removes the first entry equal to the given activity; nothing happens if it is absent.
        activitys.remove(activity);
    }

}
