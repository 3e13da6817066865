package com.norratia.android;

import android.content.Context;

/**
 * The host's configuration: its context, developer key and secret, and app name.
 */
public final class NorratiaConfig {
    /**
     * The application context is kept, not the caller's, so this static field holds no activity
     * alive.
     */
    private static Context context;
    /**
     * Set by Norratia.initKeyAndSecret; null until it is called.
     */
    static String devKey;
    static String devSecret;
    static String appName;

    private NorratiaConfig() {}

    public static void init(Context hostContext) {
        context = hostContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getDevKey() {
        return devKey;
    }

    public static String getDevSecret() {
        return devSecret;
    }

    public static String getAppName() {
        return appName;
    }

    /**
     * Videos without a title of their own are named after the app.
     */
    public static String getDefaultTitle() {
        return appName;
    }
}
