/*
 * Login and notification-read calls through ApiClient.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.AuthTokenModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class SessionApi {
    private SessionApi() {}

    /**
     * The reply holds the user, a new auth token and whether unclaimed videos exist.
     */
    public static GenericResponseModel<AuthTokenModel> login(String username, String password) {
        return ApiClient.post("account/login", AuthTokenModel.class, "username", username, "password", password);
    }

    public static GenericResponseModel markNotificationRead(String notificationId) {
        return ApiClient.post("notifications/read", Object.class, "notification_id", notificationId);
    }
}
