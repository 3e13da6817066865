/*
 * Loads one page of notifications through NotificationApi.getNotifications and appends the entries
 * to a list the caller passed in. The page token comes from the constructor, and onPageLoaded
 * hands back the next one. Failures carry the server's status, or null if no response or status
 * arrived.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.NotificationApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.NotificationListModel;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.server.model.sdk.StatusModel;

import java.util.List;

public final class LoadNotificationsTask extends AsyncTask<String, Void, GenericResponseModel<NotificationListModel>> {
  private String pageToken = null;
  /**
   * Owned by the caller; this task only appends to it, on the UI thread in onPostExecute.
   */
  private List<NotificationModel> notifications;
  private NotificationsListener listener;

  public LoadNotificationsTask(final List<NotificationModel> notifications,
      final NotificationsListener listener, String nextPage) {
    this.notifications = notifications;
    this.listener = listener;
    this.pageToken = nextPage;
  }

  public interface NotificationsListener {
    void onPageLoaded(String nextPage);
    void onFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel<NotificationListModel> doInBackground(String... params) {
    // The stored token is passed through as is, and execute arguments are ignored.
    return NotificationApi.getNotifications(this.pageToken);
  }

  @Override
  protected void onPostExecute(GenericResponseModel<NotificationListModel> resp) {
    // An OK status with a null body is treated as a failure carrying that OK status.
    if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
      String next_page = resp.response.next_page;
      // A null list adds nothing, yet the next-page token is still reported.
      if (resp.response.notifications_list != null) {
        for (NotificationModel entry : resp.response.notifications_list) {
          this.notifications.add(entry);
        }
      }
      this.listener.onPageLoaded(next_page);
    } else if (resp != null && resp.status != null) {
      if (this.listener != null) {
        this.listener.onFailed(resp.status);
      }
    } else {
      if (this.listener != null) {
        this.listener.onFailed(null);
      }
    }
  }
}
