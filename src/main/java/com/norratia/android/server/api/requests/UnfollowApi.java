/*
 * Posts users/unfollow with user_id; null on failure.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class UnfollowApi {
    private UnfollowApi() {}

    public static GenericResponseModel unfollow(String userId) {
        return ApiClient.post("users/unfollow", Object.class, "user_id", userId);
    }
}
