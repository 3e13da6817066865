/*
 * Serializable, so a user can travel inside Java serialization such as Intent extras.
 */
package com.norratia.android.server.model.sdk;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String id;
    public String username;
    public String profile_color;
    public int followers_count;
    public boolean is_user_following;
}
