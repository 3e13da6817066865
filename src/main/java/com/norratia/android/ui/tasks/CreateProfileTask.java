/*
 * Creates a profile through AccountFeedApi.createProfile and reports the new user, the username
 * and the returned auth token. The username comes from the execute arguments in doInBackground. It
 * is kept in a field so onPostExecute can pass it on.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.AccountFeedApi;
import com.norratia.android.server.model.sdk.CreateProfileModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;

public final class CreateProfileTask extends AsyncTask<String, Void, GenericResponseModel<CreateProfileModel>> {
  private CreateProfileListener listener;
  /**
   * Unset until doInBackground assigns it, and onPostExecute reads it afterwards.
   */
  private String username;

  public CreateProfileTask(CreateProfileListener listener) {
    this.listener = listener;
  }

  public interface CreateProfileListener {
    void onProfileCreated(UserModel user, String username, String authToken);
    void onFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel<CreateProfileModel> doInBackground(String... params) {
    // The argument order differs from params: params[2] goes first and is remembered as the
    // username, then params[0] and params[1]. At least three arguments are required.
    return AccountFeedApi.createProfile(this.username = params[2], params[0], params[1]);
  }

  @Override
  protected void onPostExecute(GenericResponseModel<CreateProfileModel> resp) {
    if (this.listener != null) {
      // An OK status with no body is reported as a failure with that status.
      if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onProfileCreated(resp.response.user, this.username, resp.response.auth_token);
      } else if (resp != null && resp.status != null) {
        // Failure with the server's status.
        this.listener.onFailed(resp.status);
      } else {
        // No response or no status gives onFailed(null).
        this.listener.onFailed(null);
      }
    }
  }
}
