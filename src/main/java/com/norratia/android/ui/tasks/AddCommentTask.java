/*
 * Posts a comment through AccountFeedApi.addComment in the background. On success it hands the
 * listener a CommentModel built on the device. The content id, username and text are fixed at
 * construction, so execute arguments are ignored. The username is never sent and is only copied
 * into the local model. Failures pass the server status, or null when no response came back.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.AccountFeedApi;
import com.norratia.android.server.model.sdk.AddedCommentModel;
import com.norratia.android.server.model.sdk.CommentModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

public final class AddCommentTask extends AsyncTask<String, Void, GenericResponseModel<AddedCommentModel>> {
  private String contentId;
  private String username;
  private String text;
  private AddCommentListener listener;

  public AddCommentTask(AddCommentListener listener, String contentId, String username, String commentText) {
    this.listener = listener;
    this.contentId = contentId;
    this.username = username;
    this.text = commentText;
  }

  public interface AddCommentListener {
    void onCommentAdded(CommentModel comment);
    void onAddFailed(StatusModel status);
  }

  @Override
  protected GenericResponseModel<AddedCommentModel> doInBackground(String... params) {
    // Uses the constructor's fields rather than params.
    return AccountFeedApi.addComment(this.contentId, this.text);
  }

  @Override
  protected void onPostExecute(GenericResponseModel<AddedCommentModel> resp) {
    if (this.listener != null) {
      // All four checks are needed because the comment id is read from resp.response, so an OK
      // status without a body counts as failure.
      if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
        // Build the comment locally; the server only returns its ID
        CommentModel newComment = new CommentModel();
        // The timestamp is the device clock at the moment the result arrives.
        newComment.added_at = System.currentTimeMillis();
        newComment.id = resp.response.comment_id;
        newComment.text = this.text;
        newComment.username = this.username;
        this.listener.onCommentAdded(newComment);
      } else {
        if (resp != null)
          this.listener.onAddFailed(resp.status);
        else
          this.listener.onAddFailed(null);
      }
    }
  }
}
