/*
 * Fetches a badge count from GameFeedApi.getBadgeCount and reports the integer to the listener. It
 * takes no input, so it is started with execute() and no arguments.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.GameFeedApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.GetBadgeCountResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class LoadBadgeCountTask extends AsyncTask<Void, Void, GenericResponseModel<GetBadgeCountResponseModel>> {
  private BadgeCountListener listener;

  public LoadBadgeCountTask(BadgeCountListener listener) {
    this.listener = listener;
  }

  public interface BadgeCountListener {
    void onCountLoaded(int count);
    void onFailed();
  }

  @Override
  protected GenericResponseModel<GetBadgeCountResponseModel> doInBackground(Void... params) {
    return GameFeedApi.getBadgeCount();
  }

  @Override
  protected void onPostExecute(GenericResponseModel<GetBadgeCountResponseModel> resp) {
    if (this.listener != null) {
      if (resp != null) {
        // The count is read from resp.response, so an OK status without a body is still reported
        // through onFailed.
        if (resp.response != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
          this.listener.onCountLoaded(resp.response.count);
        } else {
          this.listener.onFailed();
        }
      } else {
        // The failure callback has no status parameter, so a missing response and a server error
        // look the same to the listener.
        this.listener.onFailed();
      }
    }
  }
}
