/*
 * Binds UserModel items to follow rows. Each row shows an initial letter in the user's profile
 * color, the username, a follower count and a follow/unfollow button. A touch on the row container
 * highlights it, and a click opens that user's ProfileVideoListFragment through TabBuilder. The
 * listener set through setListener is handed to each row's button when the row is bound.
 */
package com.norratia.android.ui.adapter;

import android.support.v4.app.FragmentActivity;
import sdk.ui.support.util.ResourceHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.font.FontProvider;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.ui.account.ProfileVideoListFragment;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.tasks.FollowTask;
import com.norratia.android.ui.views.FollowUnfollowButton;

import java.util.List;
import java.util.Locale;

public final class UserAdapter extends ArrayAdapter {
    private Context context;
    private List<UserModel> users;
    /**
     * Read at bind time, so setting it only affects rows bound afterwards.
     */
    private FollowTask.FollowListener listener;

    /**
     * The resource argument is ignored; 0 goes to the superclass as the resource id since getView
     * inflates its own layout.
     */
    public UserAdapter(Context context, int resource, List users) {
        super(context, 0, users);
        this.users = users;
        this.context = context;
    }

    public final UserModel getUser(int position) {
        return users.get(position);
    }

    public final void setListener(FollowTask.FollowListener listener) {
        this.listener = listener;
    }

    public final int getCount() {
        return users.size();
    }

    public final Object getItem(int i) {
        return getUser(i);
    }

    public final long getItemId(int i) {
        // Item ids are the hash code of the user id.
        return users.get(i).id.hashCode();
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as is, so every listener and field below is set again on each
        // bind.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    ResourceHelper.getIdentifier("layout", "z_norratia_feed_follow_item"), null);
        }

        //Clicking anywhere but the follow button brings you to the profile page of the clicked user
        ViewGroup followItemContainer = (ViewGroup) convertView.findViewById(ResourceHelper.getIdentifier("id", "followItemContainer"));

        // White is the normal tint and light grey the pressed tint.
        followItemContainer.setOnTouchListener(new HighlightTouchListener(Color.parseColor("#ffffff"), Color.parseColor("#dddddd")));
        final UserAdapter adapter = this;
        followItemContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View clicked) {
                // The position is resolved at click time through getUser, and the cast requires
                // the row's context to be a FragmentActivity.
                TabBuilder.showFragment((FragmentActivity) clicked.getContext(), new ProfileVideoListFragment(adapter.getUser(position)));
            }
        });

        UserModel user = users.get(position);

        TextView profileLetter = (TextView) convertView.findViewById(ResourceHelper.getIdentifier("id", "profileLetter"));
        // A null or empty username gets a blank letter on the default grey, so a recycled row
        // doesn't keep another user's letter.
        if (user.username != null && !user.username.isEmpty()) {
            // Locale.ENGLISH keeps the upper-casing the same on any device locale.
            profileLetter.setText(user.username.substring(0, 1).toUpperCase(Locale.ENGLISH));
            // A null or malformed profile color makes parseColor throw, which leaves the default
            // grey.
            int color = Color.parseColor("#bbbbbb");
            try {
                color = Color.parseColor(user.profile_color);
            } catch (Exception e) {
                Norratia.Logger.warn("Couldn't parse profile color " + user.profile_color + ", using the default profile color.");
            }
            // mutate() keeps the tint on this row's drawable only.
            profileLetter.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            Typeface semiboldTypeface = FontProvider.getTypeface(FontProvider.FontWeight.SEMIBOLD);
            // Typefaces are applied only when FontProvider returns one. Otherwise the view keeps
            // its current typeface, which on a recycled row is whatever an earlier bind set.
            if (semiboldTypeface != null) {
                profileLetter.setTypeface(semiboldTypeface);
            }
        } else {
            profileLetter.setText("");
            profileLetter.getBackground().mutate().setColorFilter(Color.parseColor("#bbbbbb"), PorterDuff.Mode.MULTIPLY);
        }
        TextView usernameTextView = (TextView) convertView.findViewById(ResourceHelper.getIdentifier("id", "username"));
        // A null username shows as empty text.
        usernameTextView.setText(user.username);
        Typeface regularTypeface = FontProvider.getTypeface(FontProvider.FontWeight.REGULAR);
        if (regularTypeface != null) {
            usernameTextView.setTypeface(regularTypeface);
        }

        TextView countTextView = (TextView) convertView.findViewById(ResourceHelper.getIdentifier("id", "count"));
        String followers = ResourceHelper.getPlural(
                "norratiaFollowers",
                user.followers_count,
                user.followers_count);
        countTextView.setText(followers);

        FollowUnfollowButton followBtn = (FollowUnfollowButton) convertView.findViewById(
                ResourceHelper.getIdentifier("id", "followUnfollow"));
        // The listener and user are set again on each bind, so a recycled button always points at
        // this row's user.
        followBtn.setFollowUnfollowTaskListener(this.listener);
        followBtn.setUser(user);
        return convertView;
    }
}
