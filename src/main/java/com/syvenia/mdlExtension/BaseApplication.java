/*
 * Keeps the running application reachable through a static instance and counts launches in the
 * "DataSave" preferences file. onCreate sets the instance first and then raises the launch count
 * by one, so getInstance returns null until the application has been created.
 */
package com.syvenia.mdlExtension;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the running application reachable from every screen and counts its launches. Its int
 * preferences share the "DataSave" file with PrefsStore.
 */
public class BaseApplication extends Application {

    private static final String PREFKEY_LAUNCH_COUNT = "LAUNCH_COUNT";

    /**
     * Stays null until onCreate runs, so callers must not reach it before the application exists.
     */
    private static BaseApplication instance = null;

    public static BaseApplication getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return this.getSharedPreferences("DataSave", Context.MODE_PRIVATE);
    }

    public int getIntPref(String key, int defaultValue) {
        return this.prefs().getInt(key, defaultValue);
    }

    public void setIntPref(String key, int value) {
        // commit writes synchronously, so a value read right after setting it is already stored.
        this.prefs().edit().putInt(key, value).commit();
    }

    public int getLaunchCount() {
        return this.getIntPref(PREFKEY_LAUNCH_COUNT, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read and rewritten on every process start: the first launch stores 1.
        this.setIntPref(PREFKEY_LAUNCH_COUNT, this.getLaunchCount() + 1);
    }
}
