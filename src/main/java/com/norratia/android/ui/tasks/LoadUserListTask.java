/*
 * Loads one page of a user's followers or following list. It calls SocialApi.getFollowers or
 * FollowingApi.getFollowing according to the ListType given at construction, passing the filter
 * unchanged. The user id is the first execute argument. Users from the page are appended to the
 * caller's list in onPostExecute. The listener then gets the next-page token and a total built
 * from two counts in the response.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.FollowingApi;
import com.norratia.android.server.api.requests.SocialApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserFeedModel;
import com.norratia.android.server.model.sdk.UserModel;

import java.util.List;

public final class LoadUserListTask extends AsyncTask<String, Void, GenericResponseModel<UserFeedModel>> {
  private ListType listType = ListType.FOLLOWERS;
  private String filter = null;

  public static enum ListType {
    FOLLOWERS,
    FOLLOWING
  }

  /**
   * Shared with the caller and only appended to, so existing entries are kept.
   */
  private List<UserModel> users;
  private UserListListener listener;

  public LoadUserListTask(List<UserModel> users, final UserListListener listener, ListType listType, String filter) {
    this.users = users;
    this.listener = listener;
    this.listType = listType;
    this.filter = filter;
  }

  public interface UserListListener {
    void onPageLoaded(String nextPage, int total);
    void onFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel<UserFeedModel> doInBackground(String... params) {
    // execute needs at least one argument.
    String userId = params[0];
    GenericResponseModel<UserFeedModel> resp = null;
    switch (this.listType) {
      case FOLLOWERS:
        resp = SocialApi.getFollowers(userId, this.filter);
        break;
      case FOLLOWING:
        resp = FollowingApi.getFollowing(userId, this.filter);
        break;
    }
    return resp;
  }

  @Override
  protected void onPostExecute(GenericResponseModel<UserFeedModel> resp) {
    if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
      String nextPage = resp.response.next_page;
      // The total adds registered and unregistered users, so 12 registered and 3 unregistered give
      // 15.
      int total = resp.response.registered_user_count + resp.response.unregistered_user_count;
      // A null user_list appends nothing, but the page is still reported with its token and total.
      if (resp.response.user_list != null) {
        for (UserModel entry : resp.response.user_list) {
          this.users.add(entry);
        }
      }
      if (this.listener != null) {
        this.listener.onPageLoaded(nextPage, total);
      }
    } else {
      // Failure with the server status when one exists, otherwise onFailed(null).
      if (resp != null && resp.status != null) {
        if (this.listener != null)
          this.listener.onFailed(resp.status);
      } else {
        if (this.listener != null)
          this.listener.onFailed(null);
      }
    }
  }
}
