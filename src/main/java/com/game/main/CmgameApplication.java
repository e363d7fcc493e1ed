package com.game.main;

import android.app.Application;
import android.content.Context;

/** The application: keeps the application context for the static helpers. */
public class CmgameApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at process start, before any activity, so static helpers can use it.
        mContext = getApplicationContext();
    }
}
