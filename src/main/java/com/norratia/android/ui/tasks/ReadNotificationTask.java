/*
 * Marks one notification as read through SessionApi.markNotificationRead, using the id of the
 * NotificationModel given at construction. On an OK status the listener receives the task, and
 * getNotification returns that same model. Failures carry the server status, or null.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.SessionApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class ReadNotificationTask extends AsyncTask<String, Void, GenericResponseModel> {
  private NotificationListener listener;
  private NotificationModel notification;

  public interface NotificationListener {
    void onSucceeded(ReadNotificationTask task);
    void onFailed(StatusModel status);
  }

  public ReadNotificationTask(NotificationListener listener, NotificationModel notification) {
    this.listener = listener;
    this.notification = notification;
  }

  public NotificationModel getNotification() {
    return this.notification;
  }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    // notification must be non-null, and execute arguments are ignored.
    return SessionApi.markNotificationRead(this.notification.id);
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    if (this.listener != null) {
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onSucceeded(this);
      } else if (resp != null) {
        // A response without a status also lands here, giving onFailed(null).
        this.listener.onFailed(resp.status);
      } else {
        this.listener.onFailed(null);
      }
    }
  }
}
