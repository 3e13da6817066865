/*
 * Binds NotificationModel items to notification rows, keeping a view holder in each row's tag.
 * Each row gets a background set by read state, an initial letter tinted with the icon user's
 * profile color, and text with semibold ranges. It also gets a fixed-width short timestamp and,
 * for video actions, a thumbnail loaded by Picasso. markSeen lets callers grey out rows locally
 * without changing the models; the ids it adds are checked on the next bind.
 */
package com.norratia.android.ui.adapter;

import sdk.ui.support.util.ResourceHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norratia.android.Norratia;
import com.norratia.android.font.FontProvider;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.ui.helpers.BoldSpan;
import com.norratia.android.ui.helpers.TextFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class NotificationAdapter extends ArrayAdapter {
    private List<NotificationModel> notifications;
    /**
     * Ids added through markSeen; a row counts as read if its id is here or its model's read flag
     * is set.
     */
    private HashSet<String> seenIds = new HashSet<String>();
    private Context context;
    private int timestampWidth;

    public NotificationAdapter(Context context, int resource, List notifications) {
        super(context, 0, notifications);
        this.notifications = notifications;
        this.context = context;
        // The width is measured from the short months format filled with 10, using the regular
        // typeface at 14dp. getView sets every timestamp to this width.
        Paint paint = new Paint();
        paint.setTypeface(FontProvider.getTypeface(FontProvider.FontWeight.REGULAR));
        paint.setTextSize(ResourceHelper.dpToPx(14, context));

        //Used to align the timestamps
        timestampWidth = (int) paint.measureText(String.format(ResourceHelper.getString("norratiaAgeMonthsShort"), 10));
    }

    public final void markSeen(String id) {
        seenIds.add(id);
    }

    public final int getCount() {
        return notifications.size();
    }

    public final Object getItem(int i) {
        return notifications.get(i);
    }

    /**
     * Item ids are the hash code of the notification id.
     */
    public final long getItemId(int i) {
        return notifications.get(i).id.hashCode();
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder notificationViewHolder;

        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored as their tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                ResourceHelper.getIdentifier("layout", "z_norratia_feed_notif_item"), null);

            notificationViewHolder = new NotificationViewHolder();

            notificationViewHolder.profileLetter = (TextView) convertView.findViewById(
                    ResourceHelper.getIdentifier("id", "profileLetter"));

            notificationViewHolder.timestamp = (TextView) convertView.findViewById(ResourceHelper.getIdentifier(
                    "id",
                    "notifTimestamp"));

            notificationViewHolder.text = (TextView) convertView.findViewById(ResourceHelper.getIdentifier(
                    "id",
                    "notifText"));

            notificationViewHolder.thumbnail = (ImageView) convertView.findViewById(ResourceHelper.getIdentifier(
                    "id",
                    "notifThumbnail"));

            convertView.setTag(notificationViewHolder);
        } else {
            notificationViewHolder = (NotificationViewHolder) convertView.getTag();
        }

        NotificationModel notificationModel = notifications.get(position);

        // Read or seen rows get the darker grey, and unread rows the lighter grey.
        if (notificationModel.read ||
                seenIds.contains(notificationModel.id)) {
            convertView.setBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }

        TextView profileLetter = notificationViewHolder.profileLetter;
        // Without an icon user or username the letter is blank on the default grey, so a recycled
        // row doesn't keep another user's letter.
        if (notificationModel.icon_user != null &&
                notificationModel.icon_user.username != null &&
                !notificationModel.icon_user.username.isEmpty()) {
            // Locale.ENGLISH keeps the upper-casing the same whatever the device locale.
            profileLetter.setText(notificationModel.icon_user.username.substring(0, 1).toUpperCase(Locale.ENGLISH));
            int color = Color.parseColor("#bbbbbb");
            // A null or malformed color makes parseColor throw, and the row then keeps the default
            // grey.
            try {
                color = Color.parseColor(notificationModel.icon_user.profile_color);
            } catch (Exception e) {
                Norratia.Logger.warn("Couldn't parse profile color " + notificationModel.icon_user.profile_color + ", using the default profile color.");
            }
            // mutate() gives this row its own drawable state, so the tint doesn't spread to other
            // rows sharing the background.
            profileLetter.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } else {
            profileLetter.setText("");
            profileLetter.getBackground().mutate().setColorFilter(Color.parseColor("#bbbbbb"), PorterDuff.Mode.MULTIPLY);
        }

        Typeface semiboldTypeface = FontProvider.getTypeface(FontProvider.FontWeight.SEMIBOLD);
        SpannableStringBuilder ssb = new SpannableStringBuilder(notificationModel.text);
        // Each range covers start up to start plus count. For example, start 0 with count 3 bolds
        // the first three characters.
        for (NotificationModel.TextRange m : notificationModel.bolding_text_indexes) {
            try {
                ssb.setSpan(
                        new BoldSpan(semiboldTypeface),
                        m.start,
                        m.start + m.count,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } catch (Exception e) {
                // A range past the end of the text makes setSpan throw; that range is logged and
                // skipped while the other ranges still apply.
                Norratia.Logger.warn("Couldn't bold range " + m.start + ", " + m.count + ", skipping.");
            }
        }
        notificationViewHolder.text.setText(ssb);

        TextView timestamp = notificationViewHolder.timestamp;
        timestamp.setText(TextFormatter.shortTimeAgo(notificationModel.timestamp));
        // The fixed width from the constructor lines the timestamps up across rows.
        timestamp.setWidth(timestampWidth);

        ImageView thumbnail = notificationViewHolder.thumbnail;
        // The thumbnail needs a URL plus a video action with a video id; every other row hides it.
        if (notificationModel.thumbnail_url != null && notificationModel.action != null &&
                notificationModel.action.action_type == NotificationModel.Action.Type.VIDEO &&
                notificationModel.action.video_id != null) {
            thumbnail.setVisibility(View.VISIBLE);
            final int placeholderId = ResourceHelper.getIdentifier("drawable", "norratia_thumbnail_placeholder");
            // stableKey makes Picasso cache the image under the video id instead of the URL, and
            // the placeholder shows while the image loads.
            Picasso.with(context)
                    .load(notificationModel.thumbnail_url)
                    .stableKey(notificationModel.action.video_id)
                    .placeholder(placeholderId)
                    .into(thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        return convertView;
    }
}
