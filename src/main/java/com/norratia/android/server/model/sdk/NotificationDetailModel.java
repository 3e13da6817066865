package com.norratia.android.server.model.sdk;

/**
 * Detail of a notification target: a user or a video.
 */
public class NotificationDetailModel {
    public UserModel user;
    public VideoModel video;
}
