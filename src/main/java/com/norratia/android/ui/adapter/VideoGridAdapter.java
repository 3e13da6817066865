/*
 * Binds a list of videos to recycled grid rows, showing each video's thumbnail, title, duration,
 * view count and age. When the adapter is personal, each row also shows a delete button and a
 * visibility button. These start VideoDeleteTask or VideoVisibilityTask for that row's video and
 * report to the listeners given at construction.
 */
package com.norratia.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.ui.helpers.TextFormatter;
import com.norratia.android.ui.tasks.VideoDeleteTask;
import com.norratia.android.ui.tasks.VideoVisibilityTask;
import com.squareup.picasso.Picasso;

import java.util.List;

import sdk.ui.support.util.ResourceHelper;

/**
 * One row a video: thumbnail, title, duration, views and age. The rows of the account's own feed
 * also delete the video and make it private or public.
 */
public final class VideoGridAdapter extends ArrayAdapter {
    private Context context;
    private List<VideoModel> videos;
    /**
     * True for the account's own feed; it decides whether the delete and visibility buttons show.
     */
    private boolean personal;
    private VideoDeleteTask.DeleteListener deleteListener;
    private VideoVisibilityTask.VisibilityListener visibilityListener;

    public VideoGridAdapter(Context context, int resource, List<VideoModel> videos, boolean personal,
            VideoDeleteTask.DeleteListener deleteListener, VideoVisibilityTask.VisibilityListener visibilityListener) {
        // The resource argument is not passed on; getView inflates its own row layout.
        super(context, 0, videos);
        this.context = context;
        this.videos = videos;
        this.personal = personal;
        this.deleteListener = deleteListener;
        this.visibilityListener = visibilityListener;
    }

    /**
     * Null for a position outside the list, such as a header or footer row.
     */
    public final VideoModel getVideo(int i) {
        // For example, with 3 videos both -1 and 3 return null.
        return i >= 0 && i < videos.size() ? videos.get(i) : null;
    }

    public final int getCount() {
        return videos.size();
    }

    public final Object getItem(int i) {
        return getVideo(i);
    }

    private TextView text(View row, String id) {
        return (TextView) row.findViewById(ResourceHelper.getIdentifier("id", id));
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation, so every view in it is set again below for the new
        // video.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getIdentifier("layout", "z_norratia_feed_video_item"), parent, false);
        }
        final VideoModel video = videos.get(position);

        ImageView thumbnail = (ImageView) convertView.findViewById(ResourceHelper.getIdentifier("id", "videoThumbnail"));
        int placeholderId = ResourceHelper.getIdentifier("drawable", "norratia_thumbnail_placeholder");
        if (video.thumbnails != null && video.thumbnails.regular != null) {
            // Picasso caches the image under the video id rather than the URL and shows the
            // placeholder until it loads; with no regular thumbnail, the placeholder is set
            // directly.
            Picasso.with(context).load(video.thumbnails.regular).stableKey(video.video_id).placeholder(placeholderId).into(thumbnail);
        } else {
            thumbnail.setImageResource(placeholderId);
        }
        text(convertView, "videoTitle").setText(video.title);
        text(convertView, "videoDuration").setText(TextFormatter.formatDuration(video.duration));
        // The plural form is chosen from the raw count, while the number shown comes from
        // formatCount.
        text(convertView, "videoViews").setText(ResourceHelper.getPlural("norratiaViews", video.view_count,
                TextFormatter.formatCount(video.view_count)));
        text(convertView, "videoAge").setText(TextFormatter.timeAgo(video.upload_time));

        Button delete = (Button) convertView.findViewById(ResourceHelper.getIdentifier("id", "deleteVideo"));
        Button visibility = (Button) convertView.findViewById(ResourceHelper.getIdentifier("id", "videoVisibility"));
        // Both buttons are hidden when the adapter is not personal, and their listeners are
        // attached only in personal mode.
        delete.setVisibility(personal ? View.VISIBLE : View.GONE);
        visibility.setVisibility(personal ? View.VISIBLE : View.GONE);
        if (personal) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new VideoDeleteTask(deleteListener, video).execute();
                }
            });
            // The label names the opposite state: a private video offers norratiaMakePublic and a
            // public one offers norratiaMakePrivate.
            visibility.setText(ResourceHelper.getString(video.user_private ? "norratiaMakePublic" : "norratiaMakePrivate"));
            visibility.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the video's current user_private flag; the listener
                    // is replaced on each bind, so a recycled row acts on its new video.
                    new VideoVisibilityTask(visibilityListener, video.user_private
                            ? VideoVisibilityTask.Visibility.PUBLIC : VideoVisibilityTask.Visibility.PRIVATE, video).execute();
                }
            });
        }
        return convertView;
    }
}
