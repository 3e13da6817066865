/*
 * Relays changes to the SDK preferences to AuthListeners and finishes OAuth logins. addListener
 * registers this handler on the current preferences object. Each later change of the username key
 * or the auth token key is then passed to a snapshot of the listeners. handleRedirect stands
 * apart: it trades a redirect's verifier for an access token on a new thread and writes it to the
 * same preferences.
 */
package com.norratia.android;

import android.content.SharedPreferences;
import android.net.Uri;

import com.norratia.android.session.SessionManager;
import com.norratia.oauth.core.service.AuthCallback;

import org.scribe.model.Token;
import org.scribe.model.Verifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The auth center: tells its listeners when the stored sign-in changes, and finishes OAuth logins
 * from their redirect.
 */
public final class AuthHandler implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Guarded by this object's lock; onSharedPreferenceChanged only reads a copy.
     */
    private final List<AuthListener> listeners = new ArrayList<AuthListener>();
    /**
     * The preferences instance this handler is registered on, compared by identity.
     */
    private SharedPreferences watched;
    /**
     * Keeps the last non-null username, so removing the username key leaves the old name here,
     * e.g. "ana" stays "ana".
     */
    private String lastUsername = "";

    AuthHandler() {}

    public synchronized void addListener(AuthListener listener) {
        // The preferences object is watched again whenever the SDK context has changed.
        SharedPreferences preferences = Norratia.getSharedPreferences();
        // A different object from Norratia.getSharedPreferences() causes a fresh registration, and
        // the earlier one stays registered.
        if (preferences != watched) {
            preferences.registerOnSharedPreferenceChangeListener(this);
            watched = preferences;
            lastUsername = preferences.getString(SessionManager.USERNAME, lastUsername);
        }
        // Adding the same listener twice keeps one entry, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AuthListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners while being notified.
        List<AuthListener> current;
        synchronized (this) {
            lastUsername = preferences.getString(SessionManager.USERNAME, lastUsername);
            current = new ArrayList<AuthListener>(listeners);
        }
        if (SessionManager.AUTH_TOKEN.equals(key)) {
            // Removing the token reads as null and reports signedIn false; any stored value
            // reports true.
            boolean signedIn = preferences.getString(SessionManager.AUTH_TOKEN, null) != null;
            for (AuthListener listener : current) {
                listener.onAuthChange(lastUsername, signedIn);
            }
        } else if (SessionManager.USERNAME.equals(key) && preferences.getString(SessionManager.USERNAME, null) != null) {
            for (AuthListener listener : current) {
                listener.onUsernameUpdate(lastUsername);
            }
        }
    }

    /**
     * Exchanges the verifier (OAuth 1.0a) or code (2.0) of a login redirect for the access token,
     * off the main thread, and keeps it under the provider class's name.
     */
    public static void handleRedirect(String url, final AuthCallback callback, final Token requestToken) {
        // A cancelled login keeps no token.
        if (callback.isCancelled()) {
            Norratia.Logger.log("The login was cancelled, ignoring its redirect.");
            return;
        }
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("oauth_verifier");
        if (code == null) {
            code = uri.getQueryParameter("code");
        }
        if (code == null) {
            Norratia.Logger.warn("The login redirect carries no verifier: " + url);
            return;
        }
        final Verifier verifier = new Verifier(code);
        // Only RuntimeExceptions are caught and logged. The callback is not told of success or
        // failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Token accessToken = callback.getService().getAccessToken(requestToken, verifier);
                    Norratia.getSharedPreferences().edit()
                            .putString(callback.getProviderClass().getName(), accessToken.getToken()).apply();
                } catch (RuntimeException e) {
                    Norratia.Logger.error("Couldn't get the access token: " + e.getMessage());
                }
            }
        }).start();
    }
}
