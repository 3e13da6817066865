/*
 * Loads one user through UserApi.getUser with the id given at construction and passes the
 * UserModel to the listener. Success needs an OK status and a body. An OK status without a body is
 * reported as failure with that status, and a missing response or status as failure with null.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.UserApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;

public final class LoadUserTask extends AsyncTask<String, Void, GenericResponseModel<UserModel>> {
  private UserListener listener;
  private String userId;

  public LoadUserTask(UserListener listener, String userId) {
    this.listener = listener;
    this.userId = userId;
  }

  public interface UserListener {
    void onUserLoaded(UserModel user);
    void onUserLoadFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel<UserModel> doInBackground(String... params) {
    // With a null userId no request is made. The task then reports onUserLoadFailed(null), the
    // same as a network failure.
    if (this.userId != null)
      return UserApi.getUser(this.userId);
    else
      return null;
  }

  @Override
  protected void onPostExecute(GenericResponseModel<UserModel> resp) {
    if (this.listener != null) {
      // The response body itself is the UserModel handed to the listener.
      if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onUserLoaded(resp.response);
      } else if (resp != null && resp.status != null) {
        this.listener.onUserLoadFailed(resp.status);
      } else {
        this.listener.onUserLoadFailed(null);
      }
    }
  }
}
