package com.norratia.android.session;

import android.content.SharedPreferences;

import com.norratia.android.Norratia;

/**
 * The signed-in session, as SignInFragment stores it in the SDK preferences.
 */
public final class SessionManager {
    static final String USERNAME = "NorratiaUsername";
    static final String AUTH_TOKEN = "NorratiaAuthToken";
    static final String USER_MODEL = "NorratiaUserModel";

    private static final SessionManager instance = new SessionManager();

    private SessionManager() {}

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isSignedIn() {
        return getAuthToken() != null;
    }

    public String getUsername() {
        return Norratia.getSharedPreferences().getString(USERNAME, null);
    }

    public String getAuthToken() {
        return Norratia.getSharedPreferences().getString(AUTH_TOKEN, null);
    }

    public void signOut() {
        SharedPreferences.Editor editor = Norratia.getSharedPreferences().edit();
        editor.remove(USERNAME).remove(AUTH_TOKEN).remove(USER_MODEL).apply();
    }
}
