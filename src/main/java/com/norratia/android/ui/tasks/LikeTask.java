/*
 * Likes or unlikes an item, using the first execute argument as its id. It calls SocialApi.like or
 * UnlikeApi.unlike according to the LikeAction chosen at construction. Success passes nothing to
 * the listener, while failure passes the task so getAction shows which request failed.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.SocialApi;
import com.norratia.android.server.api.requests.UnlikeApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class LikeTask extends AsyncTask<String, Void, GenericResponseModel> {
  public static enum LikeAction { LIKE, UNLIKE; }

  private LikeListener listener;
  private LikeAction action;

  public LikeTask(LikeListener listener, LikeAction action) {
    this.listener = listener;
    this.action = action;
  }

  public interface LikeListener {
    void onSucceeded();
    void onFailed(LikeTask task);
  }

  public LikeAction getAction() { return this.action; }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    // execute needs at least one argument.
    String likeId = params[0];
    GenericResponseModel resp = null;
    switch (this.action) {
      case LIKE:
        resp = SocialApi.like(likeId);
        break;
      case UNLIKE:
        resp = UnlikeApi.unlike(likeId);
        break;
    }
    return resp;
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    if (this.listener != null) {
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onSucceeded();
      } else if (resp != null) {
        this.listener.onFailed(this);
      } else {
        this.listener.onFailed(this);
      }
    }
  }
}
