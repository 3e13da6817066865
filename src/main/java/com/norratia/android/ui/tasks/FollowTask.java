/*
 * Follows or unfollows one user in the background. It calls AccountFeedApi.follow or
 * UnfollowApi.unfollow according to the FollowAction given at construction. The listener receives
 * the task itself in both outcomes and can read getAction and getUser to tell which request
 * finished.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.AccountFeedApi;
import com.norratia.android.server.api.requests.UnfollowApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;

public final class FollowTask extends AsyncTask<String, Void, GenericResponseModel> {
  private FollowAction action;
  private UserModel user;
  private FollowListener listener;

  /**
   * Selects which API doInBackground calls.
   */
  public static enum FollowAction { FOLLOW, UNFOLLOW; }

  public FollowTask(FollowListener listener, FollowAction action, UserModel user) {
    this.listener = listener;
    this.action = action;
    this.user = user;
  }

  public interface FollowListener {
    void onFollowUnfollowSuccess(FollowTask task);
    void onFollowUnfollowFailure(FollowTask task, StatusModel status);
  }

  public FollowAction getAction() { return this.action; }

  public UserModel getUser() { return this.user; }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    GenericResponseModel resp = null;
    // A null user, null id or empty id skips the request. resp stays null and onPostExecute
    // reports failure with a null status.
    if (this.user != null && this.user.id != null && !this.user.id.isEmpty()) {
      switch (this.action) {
        case FOLLOW:
          resp = AccountFeedApi.follow(this.user.id);
          break;
        case UNFOLLOW:
          resp = UnfollowApi.unfollow(this.user.id);
          break;
      }
    }
    // Execute arguments are not used; the user id comes from the constructor.
    return resp;
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    if (this.listener != null) {
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onFollowUnfollowSuccess(this);
      } else if (resp != null) {
        // Failure with the server's status, which may be null.
        this.listener.onFollowUnfollowFailure(this, resp.status);
      } else {
        this.listener.onFollowUnfollowFailure(this, null);
      }
    }
  }
}
