/*
 * Reply of account/create: the new user and auth token.
 */
package com.norratia.android.server.model.sdk;

public class CreateProfileModel {
    public UserModel user;
    public String auth_token;
}
