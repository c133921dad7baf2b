/*
 * Base activity that adds each instance to a shared static list on create and removes it on
 * destroy, so clearAllActivity can finish all live SDK pages at once.
 */
package com.galravex.lib.base.view;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK页面基类，记录存活的SDK页面
 */
public class BaseActivity extends Activity {
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActivities.remove(this);
    }

    /**
     * 关闭所有SDK页面
     */
    public static void clearAllActivity() {
        // A copy is iterated so that removals from sActivities made by onDestroy cannot disturb
        // the loop.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
        // Clearing drops the references at once; the onDestroy calls that follow then remove
        // nothing, which is harmless.
        sActivities.clear();
    }
}
