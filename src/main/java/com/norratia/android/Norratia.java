/*
 * Static entry point shared by the SDK. Preferences, orientation and version read the context held
 * by NorratiaConfig, so NorratiaConfig.init must run before any of them. initKeyAndSecret writes
 * the developer key, secret and app name into NorratiaConfig. One AuthHandler is created lazily
 * and shared. Logger sends to Android's Log under the "Norratia" tag unless a tag is given.
 */
package com.norratia.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

/**
 * Entry point of the SDK: its logger, preferences, auth center and the device facts sent with
 * every request.
 */
public final class Norratia {
    private static final String TAG = "Norratia";
    private static final String PREFERENCES_NAME = "NorratiaPreferences";
    /**
     * Made on the first getAuthCenter call, never replaced.
     */
    private static AuthHandler authCenter;

    private Norratia() {}

    public static final class Logger {
        public static void log(String msg) { log(TAG, msg); }

        public static void log(String tag, String msg) { Log.d(tag, msg); }

        public static void warn(String msg) { warn(TAG, msg); }

        public static void warn(String tag, String msg) { Log.w(tag, msg); }

        public static void error(String msg) { error(TAG, msg); }

        public static void error(String tag, String msg) { Log.e(tag, msg); }
    }

    /**
     * Synchronized so concurrent first calls still yield a single AuthHandler.
     */
    public static synchronized AuthHandler getAuthCenter() {
        if (authCenter == null) {
            authCenter = new AuthHandler();
        }
        return authCenter;
    }

    /**
     * Each call asks the context again; it throws a NullPointerException while NorratiaConfig has
     * no context.
     */
    public static SharedPreferences getSharedPreferences() {
        return NorratiaConfig.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Overwrites the earlier values; the getters in NorratiaConfig return whatever was set last.
     */
    public static void initKeyAndSecret(String key, String secret, String appName) {
        NorratiaConfig.devKey = key;
        NorratiaConfig.devSecret = secret;
        NorratiaConfig.appName = appName;
    }

    /**
     * The SDK screens keep the orientation the host is in when they open.
     */
    public static int getActivityOrientation() {
        // Only landscape maps to landscape; portrait, undefined or any other value gives portrait.
        int orientation = NorratiaConfig.getContext().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void notifyViewDidAppear() {
        Logger.log("Norratia view did appear");
    }

    public static void notifyViewDidDisappear() {
        Logger.log("Norratia view did disappear");
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * The host app's versionName, or null when the package can't be read.
     */
    public static String version() {
        Context context = NorratiaConfig.getContext();
        try {
            // Flags 0 ask for the basic package info, which includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
