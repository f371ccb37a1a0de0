/*
 * Keeps weak references to opened activities, in opening order, so that logout can start the login
 * page and then close them all. Weak references let finished activities be collected; entries are
 * only removed by killAllActivity.
 */
package com.evdevex.until;

import android.app.Activity;
import android.content.Intent;

import com.evdevex.juyan.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，重新登录时关闭它们
 */
public class ActUtil {
    private static ActUtil instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized ActUtil getInstance() {
        if (instance == null) {
            instance = new ActUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** 从最后打开的页面进入登录页 */
    public void login() {
        // Walks from newest to oldest and launches from the first activity that is still alive and
        // not finishing; if there is none, nothing is started.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                a.startActivity(new Intent(a, LoginActivity.class));
                return;
            }
        }
    }

    public void killAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // Also drops references whose activities were already collected.
        activities.clear();
    }
}
