/*
 * Request fields describing the device, sent under the snake_case keys given by the SerializedName
 * annotations. The field initializers capture each value once, when an instance is constructed,
 * from Build or the static accessors. A later change is therefore only picked up by a new
 * instance.
 */
package com.norratia.android.server.model.data;

import com.google.gson.annotations.SerializedName;

import android.os.Build;

import com.norratia.android.NorratiaConfig;
import com.norratia.android.NorratiaInitializer;
import com.norratia.android.Norratia;

public class BaseDeviceRequestEntityModel
{
    @SerializedName("device")
    String device = Norratia.getDevice();

    @SerializedName("board")
    String board = Norratia.getBoard();

    @SerializedName("model")
    String model = Build.MODEL;

    @SerializedName("android_version")
    int androidVersion = Build.VERSION.SDK_INT;

    /**
     * A fixed literal in this class, not read at runtime like the other fields.
     */
    @SerializedName("sdk_version")
    String sdkVersion = "1.7.0";

    @SerializedName("developer_key")
    String developerKey = NorratiaConfig.getDevKey();

    @SerializedName("app_device_id")
    String appDeviceId = NorratiaInitializer.getAppDeviceId();

    @SerializedName("client_version")
    String clientVersion = Norratia.version();

}
