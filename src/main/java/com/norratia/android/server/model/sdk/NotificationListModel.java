/*
 * One page of notifications with the next page.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class NotificationListModel {
    public String next_page;
    public List<NotificationModel> notifications_list;
}
