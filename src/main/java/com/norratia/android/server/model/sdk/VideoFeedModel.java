/*
 * One page of videos, with next page and total.
 */
package com.norratia.android.server.model.sdk;

import java.util.List;

public class VideoFeedModel {
    public String next_page;
    public int total;
    public List<VideoModel> video_list;
}
