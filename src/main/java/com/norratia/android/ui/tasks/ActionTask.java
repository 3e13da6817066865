/*
 * Runs one ActionApi.perform call off the main thread with the first execute argument. It then
 * reports the outcome to an optional listener on the UI thread. Success means a non-null response
 * whose status equals StatusModel.ERROR_CODE_OK, and anything else goes to onFailed.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.ActionApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class ActionTask extends AsyncTask<String, Void, GenericResponseModel> {
  private ActionListener listener;

  public ActionTask(ActionListener listener) {
    this.listener = listener;
  }

  public interface ActionListener {
    void onSucceeded();
    void onFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    // Only params[0] is read, so execute must be given at least one argument or this index throws.
    return ActionApi.perform(params[0]);
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    // Registered listener will handle any errors
    if (this.listener != null) {
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onSucceeded();
      } else if (resp != null) {
        // Passes on the server's status, which may itself be null.
        this.listener.onFailed(resp.status);
      } else {
        // No response at all gives onFailed(null).
        this.listener.onFailed(null);
      }
    }
  }
}
