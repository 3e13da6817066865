/*
 * Plays the video at the given index of a list, looping it if asked. Under it sits a header with
 * the title, like count, like toggle and comment box, followed by the comment list. Comments are
 * fetched a page at a time as the list scrolls to its end. Each page, new comment and deletion
 * updates the shared list and the adapter's set of the user's own comment ids. Liking, posting and
 * deleting each run their own task and report back through the listener methods here.
 */
package com.norratia.android.ui.account;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.norratia.android.server.model.sdk.CommentModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.adapter.CommentAdapter;
import com.norratia.android.ui.adapter.SingleLineInputFilter;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.tasks.AddCommentTask;
import com.norratia.android.ui.tasks.DeleteCommentTask;
import com.norratia.android.ui.tasks.LikeTask;
import com.norratia.android.ui.tasks.LoadCommentsTask;

import java.util.ArrayList;
import java.util.List;

import sdk.ui.support.util.ResourceHelper;

/**
 * Plays one video of a list, with its comments below: paged on scroll, added from the comment box
 * and deletable when they are the user's own, and a like toggle.
 */
public final class VideoPlayerFragment extends BasePlayerFragment
    implements LoadCommentsTask.CommentsListener, AddCommentTask.AddCommentListener, LikeTask.LikeListener {
  /**
   * These three fields are set only by the three-argument constructor; onCreateView reads
   * videos.get(index), so the list must hold that index.
   */
  private List<VideoModel> videos;
  private boolean loop;
  private int index;
  private VideoModel video;
  private final List<CommentModel> comments = new ArrayList<CommentModel>();
  private CommentAdapter adapter;
  private EditText commentInput;
  private ToggleButton likeButton;
  private TextView likeCount;
  private FrameLayout footerView;
  private TextView errorView;
  private LoadCommentsTask loadTask;
  private LikeTask likeTask;
  private boolean loading = false;
  private boolean endReached = false;
  private String nextPage = null;

  public VideoPlayerFragment() {}

  public VideoPlayerFragment(List<VideoModel> videos, boolean loop, int index) {
    this.videos = videos;
    this.loop = loop;
    this.index = index;
  }

  /**
   * A deleted comment leaves both the list and the own-id set before the rows are redrawn.
   */
  private final DeleteCommentTask.DeleteCommentListener deleteListener = new DeleteCommentTask.DeleteCommentListener() {
    @Override
    public void onDeleted(CommentModel comment) {
      comments.remove(comment);
      adapter.ownCommentIds.remove(comment.id);
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed() {
      showError("norratiaCommentDeleteError", null);
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    video = videos.get(index);
    final VideoView videoView = play(Uri.parse(video.video_url));
    if (loop) {
      videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          // When looping, a finished video seeks back to the start and plays again.
          videoView.seekTo(0);
          videoView.start();
        }
      });
    }

    // Inflated against gridView for its layout parameters but not attached, because addHeaderView
    // places it.
    View header = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_header_player"), gridView, false);
    ((TextView) header.findViewById(ResourceHelper.getIdentifier("id", "videoTitle"))).setText(video.title);
    likeCount = (TextView) header.findViewById(ResourceHelper.getIdentifier("id", "likeCount"));
    likeButton = (ToggleButton) header.findViewById(ResourceHelper.getIdentifier("id", "likeButton"));
    commentInput = (EditText) header.findViewById(ResourceHelper.getIdentifier("id", "commentInput"));
    commentInput.setFilters(new InputFilter[] { new SingleLineInputFilter() });
    showLikes();
    likeButton.setChecked(video.is_user_liking);
    likeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (likeTask != null)
          likeTask.cancel(true);
        // The toggle has already flipped when this runs, so a now-checked button asks for LIKE and
        // an unchecked one for UNLIKE; any earlier like request is cancelled first.
        likeTask = new LikeTask(VideoPlayerFragment.this,
            likeButton.isChecked() ? LikeTask.LikeAction.LIKE : LikeTask.LikeAction.UNLIKE);
        likeTask.execute(video.video_id);
      }
    });
    header.findViewById(ResourceHelper.getIdentifier("id", "postComment")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text is trimmed, so a comment of only spaces gets the inline error instead of being
        // sent.
        String text = commentInput.getText().toString().trim();
        if (text.length() == 0) {
          commentInput.setError(ResourceHelper.getString("norratiaCommentEnter"));
        } else {
          new AddCommentTask(VideoPlayerFragment.this, video.video_id, SessionManager.getInstance().getUsername(), text).execute();
        }
      }
    });
    // Liking and commenting need a signed-in user.
    boolean signedIn = SessionManager.getInstance().isSignedIn();
    likeButton.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    header.findViewById(ResourceHelper.getIdentifier("id", "commentBox")).setVisibility(signedIn ? View.VISIBLE : View.GONE);
    gridView.addHeaderView(header);

    footerView = gridView.addProgressFooter();

    // The list and paging state are reset on each new view, so a recreated view loads again from
    // the first page.
    comments.clear();
    nextPage = null;
    endReached = false;
    adapter = new CommentAdapter(getActivity(), 0, comments, deleteListener);
    gridView.setAdapter(adapter);
    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!loading && !endReached && firstVisibleItem + visibleItemCount == totalItemCount) {
          loadPage();
        }
      }
    });
    loadPage();
    return view;
  }

  private void loadPage() {
    loading = true;
    loadTask = new LoadCommentsTask(comments, this, video.video_id, nextPage);
    loadTask.execute();
  }

  private void showLikes() {
    likeCount.setText(ResourceHelper.getPlural("norratiaLikes", video.like_count, video.like_count));
  }

  private void showError(String title, StatusModel status) {
    // Skips the dialog when the fragment has no activity.
    if (getActivity() != null) {
      new ErrorDialog().setTitle(ResourceHelper.getString(title)).setStatusMessage(status)
          .show(getActivity().getSupportFragmentManager(), "");
    }
  }

  @Override
  public void onPageLoaded(String nextPage, int total) {
    // The signed-in user's comments get a delete button.
    String username = SessionManager.getInstance().getUsername();
    // Every loaded comment is checked again on each page, not only the new ones, by matching its
    // username against the signed-in name.
    for (CommentModel comment : comments) {
      if (username != null && username.equals(comment.username)) {
        adapter.ownCommentIds.add(comment.id);
      }
    }
    adapter.notifyDataSetChanged();
    loading = false;
    this.nextPage = nextPage;
    // Paging also ends when the count reaches the total, even if a token came back; for example,
    // 20 loaded of a total of 20 stops here.
    if (nextPage == null || comments.size() >= total) {
      endReached = true;
      gridView.removeFooterView(footerView);
    }
  }

  @Override
  public void onFailed() {
    // A failed comment page stops paging and replaces any earlier error footer with a single
    // message footer.
    loading = false;
    endReached = true;
    gridView.removeFooterView(footerView);
    gridView.removeFooterView(errorView);
    errorView = gridView.addMessageFooter(ResourceHelper.getString("norratiaErrorRetrievingComments"));
  }

  @Override
  public void onCommentAdded(CommentModel comment) {
    // A new comment goes to the end of the list and is marked as the user's own, so it can be
    // deleted.
    comments.add(comment);
    adapter.ownCommentIds.add(comment.id);
    adapter.notifyDataSetChanged();
    commentInput.setText("");
    ResourceHelper.hideKeyboard(getActivity(), commentInput);
  }

  @Override
  public void onAddFailed(StatusModel status) {
    showError("norratiaCommentError", status);
  }

  @Override
  public void onSucceeded() {
    // Applies the action the task requested; the count changes only when the stored state differs.
    // For example, 5 likes with no like from the user becomes 6 on LIKE, and a repeated LIKE
    // leaves it at 6.
    boolean liking = likeTask.getAction() == LikeTask.LikeAction.LIKE;
    if (video.is_user_liking != liking) {
      video.is_user_liking = liking;
      video.like_count += liking ? 1 : -1;
      showLikes();
    }
  }

  @Override
  public void onFailed(LikeTask task) {
    // The toggle goes back to the stored like state, which a failed request leaves unchanged.
    likeButton.setChecked(video.is_user_liking);
    showError("norratiaLikeError", null);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels a pending page load and clears loading, so the next view's load is not held back.
    if (loadTask != null)
      loadTask.cancel(true);
    loading = false;
  }
}
