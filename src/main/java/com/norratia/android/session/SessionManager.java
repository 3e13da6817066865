package com.norratia.android.session;

import com.norratia.android.Norratia;

/**
 * The signed-in session, as SignInFragment stores it in the SDK preferences.
 */
public final class SessionManager {
    public static final String USERNAME = "NorratiaUsername";
    public static final String AUTH_TOKEN = "NorratiaAuthToken";
    /**
     * Package-private, so only this package, through CurrentUser, uses the stored user JSON key.
     */
    static final String USER_MODEL = "NorratiaUserModel";

    private static final SessionManager instance = new SessionManager();

    private SessionManager() {}

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Signed in means an auth token is stored; a username without a token does not count.
     */
    public boolean isSignedIn() {
        return getAuthToken() != null;
    }

    public String getUsername() {
        return Norratia.getSharedPreferences().getString(USERNAME, null);
    }

    public String getAuthToken() {
        return Norratia.getSharedPreferences().getString(AUTH_TOKEN, null);
    }

    /**
     * Drops the token first, so the auth listeners still read the signed-out name from
     * getUsername(), then the name and the user.
     */
    public void signOut() {
        Norratia.getSharedPreferences().edit().remove(AUTH_TOKEN).apply();
        Norratia.getSharedPreferences().edit().remove(USERNAME).remove(USER_MODEL).apply();
    }
}
