/*
 * Deletes an item through GameFeedApi.delete using the first execute argument. The listener is
 * called only when the status is OK.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.GameFeedApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class DeleteTask extends AsyncTask<String, Void, GenericResponseModel> {
  private DeleteListener listener;

  public DeleteTask(DeleteListener listener) {
    this.listener = listener;
  }

  public interface DeleteListener {
    void onSucceeded();
  }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    return GameFeedApi.delete(params[0]);
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    // Failures are not reported to the listener
    if (this.listener != null) {
      // A null response, a null status or a non-OK status all end silently here, so the caller
      // gets no signal for them.
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onSucceeded();
      }
    }
  }
}
