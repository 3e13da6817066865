/*
 * Wrappers for account-level calls, each one ApiClient.post with a fixed path and its name/value
 * pairs. They return ApiClient's result unchanged, so a null means the call failed. Calls typed
 * with Object.class give a raw model whose response Gson fills generically.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.common.types.ReportTarget;
import com.norratia.android.server.model.sdk.AddedCommentModel;
import com.norratia.android.server.model.sdk.CreateProfileModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.VideoFeedModel;
import com.norratia.android.server.params.feed.FeedSortOrder;

/**
 * Calls made for the signed-in account or this device.
 */
public final class AccountFeedApi {
    private AccountFeedApi() {}

    /**
     * Sends video_id and text; the reply carries the new comment_id.
     */
    public static GenericResponseModel<AddedCommentModel> addComment(String videoId, String text) {
        return ApiClient.post("comments/add", AddedCommentModel.class, "video_id", videoId, "text", text);
    }

    /**
     * The reply holds the new user and an auth token.
     */
    public static GenericResponseModel<CreateProfileModel> createProfile(String username, String email, String password) {
        return ApiClient.post("account/create", CreateProfileModel.class,
                "username", username, "email", email, "password", password);
    }

    public static GenericResponseModel follow(String userId) {
        return ApiClient.post("users/follow", Object.class, "user_id", userId);
    }

    /**
     * Gson nests the target as an object, its kind written by enum name, e.g. "VIDEO".
     */
    public static GenericResponseModel submitReport(ReportTarget target, String email) {
        return ApiClient.post("report", Object.class, "target", target, "email", email);
    }

    /**
     * The field is one of email, password and tagline.
     */
    public static GenericResponseModel updateProfile(String field, String value) {
        // Sends the field name and new value as two separate pairs.
        return ApiClient.post("account/update", Object.class, "field", field, "value", value);
    }

    /**
     * The sort order goes out by enum name, e.g. "RECENT", with the page string beside it.
     */
    public static GenericResponseModel<VideoFeedModel> getAccountVideos(FeedSortOrder sortOrder, String page) {
        return ApiClient.post("videos/account", VideoFeedModel.class, "sort", sortOrder, "page", page);
    }

    public static GenericResponseModel<VideoFeedModel> getUserVideos(String userId, FeedSortOrder sortOrder, String page) {
        return ApiClient.post("videos/user", VideoFeedModel.class, "user_id", userId, "sort", sortOrder, "page", page);
    }
}
