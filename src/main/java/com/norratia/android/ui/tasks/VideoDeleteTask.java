/*
 * Deletes a video by its video_id on a background thread and hands the result to the listener
 * together with the same VideoModel, so the caller knows which video the result is for.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.GameFeedApi;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.VideoModel;

/**
 * Deletes one of the account's own videos. The execute() arguments are ignored.
 */
public final class VideoDeleteTask extends AsyncTask<Void, Void, GenericResponseModel> {
  private DeleteListener listener;
  private VideoModel video;

  public interface DeleteListener {
    void onVideoDeleted(VideoModel video);
    void onDeleteError(VideoModel video, StatusModel error);
  }

  public VideoDeleteTask(DeleteListener listener, VideoModel video) {
    this.listener = listener;
    this.video = video;
  }

  @Override
  protected GenericResponseModel doInBackground(Void... params) {
    return GameFeedApi.delete(this.video.video_id);
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    // With no listener the result is dropped.
    if (this.listener != null) {
      // Success needs a response whose status equals the OK code. A null response, a null status
      // or any other code goes to onDeleteError, with a null status when no response came back.
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onVideoDeleted(this.video);
      } else {
        this.listener.onDeleteError(this.video, resp != null ? resp.status : null);
      }
    }
  }
}
