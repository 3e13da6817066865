package com.norratia.android.ui.views;

import sdk.ui.support.util.ResourceHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.norratia.android.session.CurrentUser;
import com.norratia.android.session.SessionManager;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.ui.tasks.FollowTask;

//
// A dynamic button that represents either "Follow" or "Following" status based on relationship between
// current user and set user.
//
public class FollowUnfollowButton extends ToggleButton {
    private View.OnClickListener clickListener;
    private FollowTask followTask;
    private FollowTask.FollowListener taskListener;
    private UserModel user;
    private int fixedWidth = 0;

    public FollowUnfollowButton(Context context) {
        super(context);

        initButton();
    }

    public FollowUnfollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initButton();
    }

    public FollowUnfollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initButton();
    }

    private void initButton() {
        // Set on and off text
        this.setTextOn(ResourceHelper.getString("norratiaFollowing"));
        this.setTextOff(ResourceHelper.getString("norratiaFollow"));

        // Set up on click listener to execute follow/unfollow task
        final FollowUnfollowButton self = this;
        // The super listener is set once here; the overridden setOnClickListener only stores a
        // delegate called before the follow logic.
        super.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // If an onClickListener has been set, call it
                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                // Execute follow task if user is set
                if (user != null) {
                    // Cancels any running request so a fast double tap does not leave two
                    // follow/unfollow tasks racing.
                    if (followTask != null) {
                        followTask.cancel(true);
                    }

                    // Runs after the toggle flipped, so checked means the user just chose to
                    // follow.
                    if (self.isChecked()) {
                        followTask = new FollowTask(taskListener, FollowTask.FollowAction.FOLLOW, user);
                    } else {
                        followTask = new FollowTask(taskListener, FollowTask.FollowAction.UNFOLLOW, user);
                    }
                    followTask.execute(user.id);
                }
            }
        });

        // Set button to be initially hidden
        setVisibility(View.GONE);

        // Get the width of the button label that requires the most space
        float mostSpaceTextOnWidth = getPaint().measureText(getTextOn().toString());
        float mostSpaceTextOffWidth = getPaint().measureText(getTextOff().toString());
        // Width of the longer label, so the button does not resize when its text toggles.
        this.fixedWidth = mostSpaceTextOnWidth > mostSpaceTextOffWidth ? (int)mostSpaceTextOnWidth : (int)mostSpaceTextOffWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lock the button to a fixed width to avoid components positioned dynamically to the button shifting
        if (this.fixedWidth != 0) {
            // EXACTLY forces label width plus padding regardless of the parent's spec; 0 falls
            // back to normal measuring.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.fixedWidth + this.getPaddingLeft() + this.getPaddingRight(), MeasureSpec.EXACTLY);
        }

        // Call super to do the actual measuring
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFollowUnfollowTaskListener(FollowTask.FollowListener listener) {
        this.taskListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Stored rather than installed so clicks still trigger the follow task.
        this.clickListener = listener;
    }

    //
    // Sets the associated user model.
    //
    public void setUser(UserModel user) {
        // Cleared first so a rejected user leaves no earlier user that a click could act on.
        this.user = null;

        // Show the button if user is not current user. Otherwise, hide button.
        if (user != null && SessionManager.getInstance().isSignedIn() && user.id != null && !user.id.equals(CurrentUser.getUser().id)) {
            // Set text to either "Following" or "Follow" based on is_user_following flag in model (assumes model is up to date).
            // Setting State here will update the text of the button.
            if (user.is_user_following) {
                this.setChecked(true);
            } else {
                this.setChecked(false);
            }
            this.user = user;
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
