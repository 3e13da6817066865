/*
 * Loads one page of comments for a target through CommentApi.getComments and appends it to a list
 * owned by the caller. The caller supplies the page token. onPageLoaded returns the next token,
 * which a later task can take as its page token, along with the total. The append happens in
 * onPostExecute on the UI thread, so the list is only touched there.
 */
package com.norratia.android.ui.tasks;

import android.os.AsyncTask;

import com.norratia.android.server.api.requests.CommentApi;
import com.norratia.android.server.model.sdk.CommentFeedModel;
import com.norratia.android.server.model.sdk.CommentModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.StatusModel;

import java.util.List;

public final class LoadCommentsTask extends AsyncTask<String, Void, GenericResponseModel<CommentFeedModel>> {
  private String pageToken = null;
  /**
   * Shared with the caller; this task only adds to it and never clears it.
   */
  private List<CommentModel> comments;
  private CommentsListener listener;
  private String target;

  public LoadCommentsTask(final List<CommentModel> comments,
      CommentsListener listener, String target, String nextPageToken) {
    this.comments = comments;
    this.listener = listener;
    this.target = target;
    this.pageToken = nextPageToken;
  }

  public interface CommentsListener {
    void onPageLoaded(String nextPage, int total);
    void onFailed();
  }

  @Override
  protected GenericResponseModel<CommentFeedModel> doInBackground(String... params) {
    // Target and token come from the constructor, and execute arguments are ignored.
    return CommentApi.getComments(this.target, this.pageToken);
  }

  @Override
  protected void onPostExecute(GenericResponseModel<CommentFeedModel> resp) {
    if (resp != null && resp.status != null && resp.response != null && resp.status.equals(StatusModel.ERROR_CODE_OK)) {
      String next_page = resp.response.next_page;
      int total = resp.response.total;

      // Entries are appended even when no listener is set. A null comment_list adds nothing but
      // still reports the page.
      if (resp.response.comment_list != null) {
        for (CommentModel entry : resp.response.comment_list) {
          this.comments.add(entry);
        }
      }
      if (this.listener != null) {
        this.listener.onPageLoaded(next_page, total);
      }
    } else {
      // Both branches call the same onFailed(), so the caller cannot tell a missing response from
      // a server error.
      if (resp == null || resp.status == null) {
        if (this.listener != null)
          this.listener.onFailed();
      } else {
        if (this.listener != null)
          this.listener.onFailed();
      }
    }
  }
}
