/*
 * Keeps a static reference to the application object for getInstance. Before any activity starts,
 * it applies the stored night-mode flag as the app-wide default night mode.
 */
package com.example.whatsappstatussave.create.status;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.example.whatsappstatussave.create.status.utils.SharedPreferences;

public class MyApplication extends Application {

    private static MyApplication mInstance;

    /**
     * Null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (isNightModeEnabled()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * The night-mode switch of the settings screen stores this flag.
     */
    public boolean isNightModeEnabled() {
        return SharedPreferences.getSharedPrefDatavalue(this, SharedPreferences.theme);
    }
}
