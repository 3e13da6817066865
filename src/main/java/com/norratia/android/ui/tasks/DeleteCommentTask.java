/*
 * Deletes the comment given at construction through CommentApi.deleteComment. On an OK status it
 * returns that same CommentModel instance to the listener. Failures carry no status.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.CommentApi;
import com.norratia.android.server.model.sdk.CommentModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class DeleteCommentTask extends AsyncTask<String, Void, GenericResponseModel> {
  private DeleteCommentListener listener;
  private CommentModel comment;

  public DeleteCommentTask(DeleteCommentListener listener, CommentModel comment) {
    this.listener = listener;
    this.comment = comment;
  }

  public interface DeleteCommentListener {
    void onDeleted(CommentModel comment);
    void onFailed();
  }

  @Override
  protected GenericResponseModel doInBackground(String... params) {
    // comment must be non-null; only its id is sent, and execute arguments are ignored.
    return CommentApi.deleteComment(this.comment.id);
  }

  @Override
  protected void onPostExecute(GenericResponseModel resp) {
    if (this.listener != null) {
      if (resp != null && resp.status != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        this.listener.onDeleted(this.comment);
      } else if (resp != null) {
        this.listener.onFailed();
      } else {
        this.listener.onFailed();
      }
    }
  }
}
