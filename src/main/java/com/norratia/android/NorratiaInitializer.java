package com.norratia.android;

import java.util.UUID;

/**
 * Gives this install its app device id, made once and kept in the SDK preferences.
 */
public final class NorratiaInitializer {
    private static final String APP_DEVICE_ID = "NorratiaAppDeviceId";

    private NorratiaInitializer() {}

    public static void start(int mode) {
        // Logging the id makes it on the first start.
        Norratia.Logger.log("Starting in mode " + mode + " on device " + getAppDeviceId());
    }

    /**
     * Synchronized so two first calls can't make two ids. Later reads see the value at once, even
     * though apply writes it in the background.
     */
    public static synchronized String getAppDeviceId() {
        String id = Norratia.getSharedPreferences().getString(APP_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            Norratia.getSharedPreferences().edit().putString(APP_DEVICE_ID, id).apply();
        }
        return id;
    }
}
