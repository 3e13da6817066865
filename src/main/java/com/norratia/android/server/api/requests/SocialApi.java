/*
 * Followers list and video like calls through ApiClient; null on failure.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.UserFeedModel;

public final class SocialApi {
    private SocialApi() {}

    public static GenericResponseModel<UserFeedModel> getFollowers(String userId, String page) {
        return ApiClient.post("users/followers", UserFeedModel.class, "user_id", userId, "page", page);
    }

    public static GenericResponseModel like(String videoId) {
        return ApiClient.post("videos/like", Object.class, "video_id", videoId);
    }
}
