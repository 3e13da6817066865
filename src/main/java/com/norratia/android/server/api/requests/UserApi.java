/*
 * Fetches one user by id as a UserModel, or null on failure.
 */
package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.UserModel;

public final class UserApi {
    private UserApi() {}

    public static GenericResponseModel<UserModel> getUser(String userId) {
        return ApiClient.post("users/get", UserModel.class, "user_id", userId);
    }
}
