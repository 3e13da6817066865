/*
 * Lists the users a user follows, one page per call, through ApiClient.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.UserFeedModel;

public final class FollowingApi {
    private FollowingApi() {}

    public static GenericResponseModel<UserFeedModel> getFollowing(String userId, String page) {
        return ApiClient.post("users/following", UserFeedModel.class, "user_id", userId, "page", page);
    }
}
