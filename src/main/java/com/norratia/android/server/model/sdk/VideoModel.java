/*
 * Fields default to null, zero or false. thumbnails stays null until assigned, so reading
 * thumbnails.regular needs a null check first. The three counts are int and upload_time is a long.
 */
package com.norratia.android.server.model.sdk;

public class VideoModel
{
    public Thumbnails thumbnails = null;
    public String video_url = null;
    public String title = null;
    public String video_id = null;
    public double duration = 0.0;
    public String game_primary_id = null;
    public long upload_time = 0L;
    public boolean featured = false;
    public int view_count = 0;
    public int like_count = 0;
    public int comment_count = 0;
    public UserModel user = null;
    public boolean is_user_liking;
    public boolean voice_overlay;
    public String mp4_video_url;
	public boolean user_private;

    public static class Thumbnails
    {
        public String regular = null;
    }
}
