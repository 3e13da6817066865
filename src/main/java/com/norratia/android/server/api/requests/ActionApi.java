package com.norratia.android.server.api.requests;

import com.norratia.android.server.model.sdk.GenericResponseModel;

public final class ActionApi {
    private ActionApi() {}

    /**
     * Asks the server to email a password reset to the account with this username or email.
     */
    public static GenericResponseModel perform(String usernameOrEmail) {
        // Only the status of the reply is used; its response is parsed as a plain Object.
        return ApiClient.post("account/reset_password", Object.class, "username_or_email", usernameOrEmail);
    }
}
