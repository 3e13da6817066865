/*
 * Keeps the signed-in user's model as Gson JSON in the SDK preferences, under the user-model key
 * that SessionManager removes on sign-out.
 */
package com.norratia.android.session;

import com.google.gson.Gson;
import com.norratia.android.Norratia;
import com.norratia.android.server.model.sdk.UserModel;

/**
 * The signed-in user's model, kept as JSON in the SDK preferences.
 */
public final class CurrentUser {
    private CurrentUser() {}

    public static UserModel getUser() {
        String json = Norratia.getSharedPreferences().getString(SessionManager.USER_MODEL, null);
        // Null when nothing is stored, as after signOut.
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public static void setUser(UserModel user) {
        Norratia.getSharedPreferences().edit().putString(SessionManager.USER_MODEL, new Gson().toJson(user)).apply();
    }
}
