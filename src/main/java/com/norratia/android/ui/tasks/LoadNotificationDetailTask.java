/*
 * Loads the detail for one notification target through NotificationApi.getNotificationDetail. It
 * hands the detail to the listener together with the task. The Action.Type given at construction
 * is not sent to the server. It is kept only so the listener can read it through getType on the
 * task it receives.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.NotificationApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.NotificationDetailModel;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class LoadNotificationDetailTask extends AsyncTask<String, Void, GenericResponseModel<NotificationDetailModel>> {
  private NotificationDetailListener listener;
  private String targetId = null;
  private String extra = null;
  /**
   * Set by the constructor and only read back through getType.
   */
  private NotificationModel.Action.Type type;


  public LoadNotificationDetailTask(NotificationDetailListener listener, String targetId, NotificationModel.Action.Type type) {
    this.listener = listener;
    this.targetId = targetId;
    this.type = type;
  }

  public interface NotificationDetailListener {
    void onDetailLoaded(LoadNotificationDetailTask task, NotificationDetailModel detail);
    void onFailed(StatusModel status);
  }

  public NotificationModel.Action.Type getType() {
    return this.type;
  }

  @Override
  protected GenericResponseModel<NotificationDetailModel> doInBackground(String... params) {
    // The second argument is always null here, and execute arguments are ignored.
    return NotificationApi.getNotificationDetail(this.targetId, null);
  }

  @Override
  protected void onPostExecute(GenericResponseModel<NotificationDetailModel> resp) {
    // An OK status with no body falls through to the next branch and is reported as onFailed with
    // that OK status.
    if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
      if (this.listener != null)
        this.listener.onDetailLoaded(this, resp.response);
    } else if (resp != null && resp.status != null) {
      // Failure with the server's status.
      if (this.listener != null)
        this.listener.onFailed(resp.status);
    } else {
      // No response or no status gives onFailed(null).
      if (this.listener != null)
        this.listener.onFailed(null);
    }
  }
}
