/*
 * One page of users, with registered and unregistered counts.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class UserFeedModel {
    public String next_page;
    public int registered_user_count;
    public int unregistered_user_count;
    public List<UserModel> user_list;
}
