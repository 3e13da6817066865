/*
 * Logs in through SessionApi.login with the first two execute arguments and delivers the resulting
 * AuthTokenModel to the listener. Success needs an OK status and a response that carries a
 * non-null user.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.SessionApi;
import com.norratia.android.server.model.sdk.AuthTokenModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class AuthTokenTask extends AsyncTask<String, Void, GenericResponseModel<AuthTokenModel>> {
  private AuthTokenListener listener;

  public AuthTokenTask(AuthTokenListener listener) {
    this.listener = listener;
  }

  public interface AuthTokenListener {
    void onAuthenticated(AuthTokenModel auth);
    void onFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel<AuthTokenModel> doInBackground(String... params) {
    // execute must receive at least two arguments, and they are passed on in this order.
    return SessionApi.login(params[0], params[1]);
  }

  @Override
  protected void onPostExecute(GenericResponseModel<AuthTokenModel> resp) {
    if (this.listener != null) {
      if (resp != null) {
        // An OK status with a missing body or a missing user still goes to onFailed, carrying the
        // OK status.
        if (resp.response != null && resp.response.user != null
            && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
          this.listener.onAuthenticated(resp.response);
        } else {
          this.listener.onFailed(resp.status);
        }
      } else {
        // A null status here means no response arrived at all.
        this.listener.onFailed(null);
      }
    }
  }
}
