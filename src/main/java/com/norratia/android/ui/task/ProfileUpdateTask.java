/*
 * Sends one profile update off the main thread and reports the result back on it. The constructor
 * fixes the field and the listener. doInBackground sends the field's name in lower case with the
 * new value, and onPostExecute calls onProfileUpdated only when the response status equals the OK
 * code, otherwise onFailed.
 */
package com.norratia.android.ui.task;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.AccountFeedApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

import java.util.Locale;

/**
 * Sends the new value of one profile field, given as params[0].
 */
public final class ProfileUpdateTask extends AsyncTask<String, Void, GenericResponseModel> {
  public enum EditProfileField { EMAIL, PASSWORD, TAGLINE }

  public interface ProfileUpdateListener {
    void onProfileUpdated(EditProfileField field);
    void onFailed(StatusModel status);
  }

  private ProfileUpdateListener listener;
  private EditProfileField field;

  public ProfileUpdateTask(ProfileUpdateListener listener, EditProfileField field) {
    this.listener = listener;
    this.field = field;
  }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    return AccountFeedApi.updateProfile(this.field.name().toLowerCase(Locale.ENGLISH), params[0]);
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    if (this.listener != null) {
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onProfileUpdated(this.field);
      } else {
        // A missing response gives a null status, which ErrorDialog.setStatusMessage turns into
        // the connection message.
        this.listener.onFailed(resp != null ? resp.status : null);
      }
    }
  }
}
