/*
 * Feed sort orders, sent to the server by enum name.
 */
package com.norratia.android.server.params.feed;

public enum FeedSortOrder {
    FEATURED, RECENT, TRENDING, MOST_VIEWED
}
