/*
 * Reply of notifications/badge, holding a single count.
 */
package com.norratia.android.server.model.sdk;

public class GetBadgeCountResponseModel {
    public int count;
}
