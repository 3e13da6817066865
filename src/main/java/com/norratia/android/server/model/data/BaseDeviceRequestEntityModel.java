package com.norratia.android.server.model.data;

import android.os.Build;

import com.norratia.android.NorratiaConfig;
import com.norratia.android.NorratiaInitializer;
import com.norratia.android.Norratia;

/**
 * Every field is filled from the device and SDK state when the object is constructed, so a value
 * changed later is not picked up by an existing instance.
 */
public class BaseDeviceRequestEntityModel
{
    @com.a.a.a.KC_b(a="device")
    String device = Norratia.getDevice();

    @com.a.a.a.KC_b(a="board")
    String board = Norratia.getBoard();

    @com.a.a.a.KC_b(a="model")
    String model = Build.MODEL;

    @com.a.a.a.KC_b(a="android_version")
    int androidVersion = Build.VERSION.SDK_INT;

    @com.a.a.a.KC_b(a="sdk_version")
    String sdkVersion = "1.7.0";

    @com.a.a.a.KC_b(a="developer_key")
    String developerKey = NorratiaConfig.getDeveloperKey();

    @com.a.a.a.KC_b(a="app_device_id")
    String appDeviceId = NorratiaInitializer.getAppDeviceId();

    @com.a.a.a.KC_b(a="client_version")
    String clientVersion = Norratia.version();

}
