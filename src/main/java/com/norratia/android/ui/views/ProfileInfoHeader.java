/*
 * Binds a user's profile to child views found by resource name. initialize() must run once the
 * children exist and before setUser, because it looks up the views and wires the click handlers.
 * setUser fills in the name, the initial, the tinted letter background and the follower count. It
 * shows the settings button only when the user is the signed-in one. The header is the follow
 * button's listener, so a successful follow or unfollow updates the count locally and a failure
 * resets the button to the stored state.
 */
package com.norratia.android.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.session.CurrentUser;
import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.account.FollowListFragment;
import com.norratia.android.ui.account.SettingsFragment;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.helpers.TextFormatter;
import com.norratia.android.ui.tasks.FollowTask;
import com.norratia.android.ui.tasks.LoadUserListTask;

import java.util.Locale;

import sdk.ui.support.util.ResourceHelper;

/**
 * Header of a profile: the user's letter and name, followers, following, videos, a follow button
 * for other users and a settings button for the own profile.
 */
public class ProfileInfoHeader extends LinearLayout implements FollowTask.FollowListener {
    private TextView profileLetter;
    private TextView profileName;
    private TextView followersCount;
    private TextView videosCount;
    private TextView videosText;
    private FollowUnfollowButton followButton;
    private View settingsButton;
    private UserModel user;

    public ProfileInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View find(String id) {
        return findViewById(ResourceHelper.getIdentifier("id", id));
    }

    public void initialize() {
        profileLetter = (TextView) find("profileLetter");
        profileName = (TextView) find("profileName");
        followersCount = (TextView) find("followersCount");
        videosCount = (TextView) find("videosCount");
        videosText = (TextView) find("videosText");
        followButton = (FollowUnfollowButton) find("followUnfollow");
        followButton.setFollowUnfollowTaskListener(this);
        settingsButton = find("profileSettings");
        // The cast needs a FragmentActivity context; a header inflated from any other context
        // throws ClassCastException here.
        final FragmentActivity activity = (FragmentActivity) getContext();
        followersCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setUser, or after setUser(null), do nothing.
                if (user != null) {
                    TabBuilder.showFragment(activity, new FollowListFragment(user, LoadUserListTask.ListType.FOLLOWERS));
                }
            }
        });
        find("following").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    TabBuilder.showFragment(activity, new FollowListFragment(user, LoadUserListTask.ListType.FOLLOWING));
                }
            }
        });
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TabBuilder.showFragment(activity, new SettingsFragment());
            }
        });
    }

    public void setUser(UserModel user) {
        this.user = user;
        // A null user is stored, but the views keep showing the previous user's values.
        if (user == null) {
            return;
        }
        profileName.setText(user.username);
        // A null or empty name leaves the letter view unchanged.
        if (user.username != null && !user.username.isEmpty()) {
            profileLetter.setText(user.username.substring(0, 1).toUpperCase(Locale.ENGLISH));
        }
        // Grey is the fallback whenever parsing throws, which includes a null profile_color or a
        // string Color.parseColor rejects.
        int color = Color.parseColor("#bbbbbb");
        try {
            color = Color.parseColor(user.profile_color);
        } catch (Exception e) {
            Norratia.Logger.warn("Couldn't parse profile color " + user.profile_color + ", using the default profile color.");
        }
        // mutate() gives this view its own copy of the background, so the tint does not spread to
        // other views that share the drawable. MULTIPLY darkens the drawable's own colours by the
        // user's colour.
        profileLetter.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        showFollowersCount();
        followButton.setUser(user);
        // Being signed out counts as viewing someone else's profile, so settings stays hidden. A
        // user without an id is never treated as the own profile.
        UserModel current = SessionManager.getInstance().isSignedIn() ? CurrentUser.getUser() : null;
        boolean own = current != null && user.id != null && user.id.equals(current.id);
        settingsButton.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    private void showFollowersCount() {
        // The count is passed both as the plural quantity and as the format argument: 1 picks the
        // singular form and fills in 1.
        followersCount.setText(ResourceHelper.getPlural("norratiaFollowers", user.followers_count, user.followers_count));
    }

    public void setVideosCount(int count) {
        videosCount.setText(TextFormatter.formatCount(count));
        // The formatted number goes to its own view. The plural resource only picks the word that
        // goes with the count.
        videosText.setText(ResourceHelper.getPlural("norratiaVideosSansCount", count, count));
    }

    @Override
    public void onFollowUnfollowSuccess(FollowTask task) {
        boolean following = task.getAction() == FollowTask.FollowAction.FOLLOW;
        // Only the user still shown is updated, and only when the state actually changes, so a
        // repeated success for the same action is not counted twice. For example, 10 followers
        // plus a follow gives 11.
        if (user == task.getUser() && user.is_user_following != following) {
            user.followers_count += following ? 1 : -1;
            user.is_user_following = following;
            showFollowersCount();
        }
    }

    @Override
    public void onFollowUnfollowFailure(FollowTask task, StatusModel status) {
        // Puts the button back to the follow state last recorded in the model.
        followButton.setChecked(user.is_user_following);
    }
}
