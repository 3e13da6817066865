/*
 * Submits a report about a ReportTarget through AccountFeedApi.submitReport, with the first
 * execute argument as the email. Only failures reach the listener, and each one carries the target
 * given at construction.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.AccountFeedApi;
import com.norratia.android.server.common.types.ReportTarget;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class ReportTask extends AsyncTask<String, Void, GenericResponseModel> {
  private ReportListener listener;
  private ReportTarget target;

  public interface ReportListener {
    void onFailed(ReportTarget target, StatusModel status);
  }

  public ReportTask(ReportListener listener, ReportTarget target) {
    this.listener = listener;
    this.target = target;
  }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    final String userEmail = params[0];
    // An empty email sends nothing, and the null result makes onPostExecute call onFailed(target,
    // null).
    if (userEmail.length() == 0) {
      return null;
    } else {
      return AccountFeedApi.submitReport(this.target, userEmail);
    }
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    if (this.listener != null) {
      // Success also needs a null body. An OK status with a non-null response goes to the next
      // branch and is reported as onFailed with the OK status.
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)
          && resp.response == null) {
        // Success is not reported to the listener
      } else if (resp != null && resp.status != null) {
        this.listener.onFailed(this.target, resp.status);
      } else {
        this.listener.onFailed(this.target, null);
      }
    }
  }
}
