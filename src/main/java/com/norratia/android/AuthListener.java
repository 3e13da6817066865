/*
 * Callbacks that AuthHandler sends when the stored username or auth token changes.
 */
package com.norratia.android;

public interface AuthListener {
    void onUsernameUpdate(String username);

    void onAuthChange(String username, boolean signedIn);
}
