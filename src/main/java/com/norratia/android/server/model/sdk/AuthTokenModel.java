/*
 * Reply of account/login: user, auth token, unclaimed-videos flag.
 */
package com.norratia.android.server.model.sdk;

public class AuthTokenModel {
    public UserModel user;
    public String auth_token;
    public boolean has_unclaimed_videos;
}
