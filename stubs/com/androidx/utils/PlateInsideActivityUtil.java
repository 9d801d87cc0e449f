// Stand-in for the maker's ad/analytics SDK (not rebuilt here): tracks open activities through lifecycle callbacks.
package com.androidx.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PlateInsideActivityUtil implements Application.ActivityLifecycleCallbacks {
    private static final PlateInsideActivityUtil INSTANCE = new PlateInsideActivityUtil();
    private final List<Activity> activities = new ArrayList<>();

    public static PlateInsideActivityUtil getInstance() {
        return INSTANCE;
    }

    /** Finishes every open activity. */
    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
