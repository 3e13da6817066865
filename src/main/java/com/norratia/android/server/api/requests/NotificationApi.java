package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.NotificationDetailModel;
import com.norratia.android.server.model.sdk.NotificationListModel;

public final class NotificationApi {
    private NotificationApi() {}

    /**
     * One page of notifications for the stored auth token.
     */
    public static GenericResponseModel<NotificationListModel> getNotifications(String page) {
        return ApiClient.post("notifications/list", NotificationListModel.class, "page", page);
    }

    /**
     * The target is a user's or a video's id; the detail holds that user or video.
     */
    public static GenericResponseModel<NotificationDetailModel> getNotificationDetail(String targetId, String extra) {
        // extra is sent as given; a null is dropped from the JSON.
        return ApiClient.post("notifications/detail", NotificationDetailModel.class, "target_id", targetId, "extra", extra);
    }
}
