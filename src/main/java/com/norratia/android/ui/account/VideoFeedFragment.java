/*
 * Shows a paged grid of videos in the sort order held in the static feedType. reloadFeed either
 * starts the feed from its first page or reuses a list already loaded in the same order when the
 * view is rebuilt. Scrolling to the last item requests the next page with the stored token.
 * onFeedLoaded or onError then decides whether more pages follow. A progress footer shows while
 * pages remain, an error footer replaces it on failure, and pull-to-refresh clears everything and
 * loads again.
 */
package com.norratia.android.ui.account;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.server.params.feed.FeedSortOrder;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.ui.adapter.VideoGridAdapter;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.tasks.VideoFeedTask;
import com.norratia.android.ui.views.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public final class VideoFeedFragment extends Fragment
  implements VideoFeedTask.FeedListener, PullToRefreshGridView.PullToRefreshListener
{
  /**
   * Static, so one sort order is shared by every instance. reloadFeed compares it with feedSource
   * to notice a change.
   */
  public static FeedSortOrder feedType = FeedSortOrder.TRENDING;
  /**
   * Set while a page request is out, so the scroll listener never starts a second one.
   */
  boolean loading;
  boolean endReached;
  VideoGridAdapter adapter;
  VideoFeedTask loadTask;
  PullToRefreshGridView gridView;
  List<VideoModel> videos;
  /**
   * Token of the next page. It is null when a load starts from the first page, and null once the
   * last page has loaded.
   */
  String nextPage;
  private FrameLayout footerView;
  private int scrollPosition;
  /**
   * The sort order whose results are held in videos.
   */
  private FeedSortOrder feedSource;
  private TextView errorView;

  public VideoFeedFragment()
  {
    videos = new ArrayList<VideoModel>();
    loading = false;
    endReached = false;
    nextPage = null;
    scrollPosition = 0;
    feedSource = FeedSortOrder.TRENDING;
  }

  private void reloadFeed() {
    gridView.removeFooterView(footerView);
    // Example: returning with 30 videos loaded in TRENDING, while feedType is still TRENDING,
    // takes the else branch and keeps those videos. A changed feedType or an empty list starts
    // over.
    if ((videos.size() == 0) || (feedSource != feedType)) {
      footerView = new FrameLayout(getActivity());
      footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      footerView.setPadding(0, ResourceHelper.getDimension("norratiaWatchPadding"), 0, ResourceHelper.getDimension("norratiaWatchPadding"));
      TabBuilder.showProgress(footerView);
      gridView.addFooterView(footerView);
      feedSource = feedType;
      videos.clear();
      loading = true;
      if (loadTask != null) {
        loadTask.cancel(true);
      }
      // nextPage and endReached are cleared before the task is built, so the first page is
      // fetched and later pages follow.
      nextPage = null;
      endReached = false;
      loadTask = new VideoFeedTask(videos, this, VideoFeedTask.FeedType.GAME, null, feedSource, nextPage);
      loadTask.execute();
      scrollPosition = 0;
    } else {
      // A footer spinner is added again only when more pages remain.
      if (nextPage != null) {
        footerView = new FrameLayout(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        footerView.setPadding(0, ResourceHelper.getDimension("norratiaWatchPadding"), 0, ResourceHelper.getDimension("norratiaWatchPadding"));
        TabBuilder.showProgress(footerView);
        gridView.addFooterView(footerView);
      }
      gridView.setRefreshable(true);
      adapter.notifyDataSetChanged();
    }
    // Restores the scroll offset saved in onDestroyView; a full reload sets it to 0 first.
    gridView.setScrollY(scrollPosition);
  }

  private void setupGrid()
  {
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions also count header rows, each taking a full row of columns. Example: with one
        // header and three columns, position 4 maps to video 1.
        VideoModel video = adapter.getVideo(position - gridView.getHeaderViewCount() * gridView.getNumColumns());
        if (video != null) {
          List<VideoModel> list = new ArrayList<VideoModel>();
          list.add(video);
          TabBuilder.showFragment(getActivity(), new VideoPlayerFragment(list, false, 0));
        }
      }
    });
    adapter = new VideoGridAdapter(getActivity(), 0, videos, false, null, null);
    gridView.setAdapter(adapter);
    gridView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      @Override
      public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the last item is visible
        if ((!loading) && (firstVisibleItem + visibleItemCount == totalItemCount) && (!endReached)) {
          loading = true;
          if (loadTask != null) {
            loadTask.cancel(true);
          }
          // The task receives the shared list and the stored nextPage token.
          loadTask = new VideoFeedTask(videos, VideoFeedFragment.this, VideoFeedTask.FeedType.GAME, null, feedSource, nextPage);
          loadTask.execute();
        }
      }
    });
    gridView.setPullToRefreshListener(this);
    gridView.setRefreshable(false);
    gridView.setMaxPullDistance(ResourceHelper.getDimension("norratiaRefreshMaxOverscroll"));
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_video_list"), container, false);
    TabBuilder.hideHeader(view);
    gridView = ((PullToRefreshGridView)view.findViewById(ResourceHelper.getIdentifier("id", "list")));
    setupGrid();
    reloadFeed();
    return view;
  }

  @Override
  public final void onFeedLoaded(VideoFeedTask feedTask, String nextPageToken, int total) {
    adapter.notifyDataSetChanged();
    gridView.setRefreshable(true);
    loading = false;
    nextPage = nextPageToken;
    // Example: a total of 40 with 40 videos loaded, or no next token, marks the end and removes
    // the spinner footer.
    if ((videos.size() >= total) || (nextPageToken == null)) {
      endReached = true;
      gridView.removeFooterView(footerView);
      nextPage = null;
    }
  }

  @Override
  public final void onError(StatusModel status)
  {
    Norratia.Logger.log("Something went wrong when trying to fetch feed page.");
    if (status != null) {
      Norratia.Logger.log("  code: " + status.status_code);
      Norratia.Logger.log("  reason: " + status.status_reason);
    }
    // endReached stops the scroll listener from retrying. Only a full reload, such as a
    // pull-to-refresh, resets it.
    endReached = true;
    gridView.removeFooterView(footerView);
    // Any earlier error footer is removed first, so only one is ever shown.
    gridView.removeFooterView(errorView);
    gridView.setRefreshable(true);
    errorView = new TextView(getActivity());
    errorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    errorView.setPadding(ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"));

    errorView.setGravity(Gravity.CENTER);
    errorView.setText(ResourceHelper.getString("norratiaErrorRetrievingFeed"));
    errorView.setTextColor(Color.BLACK);
    gridView.addFooterView(errorView);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    if (loadTask != null) {
      loadTask.cancel(true);
    }
    // A cancelled page never reports, so the rebuilt view may request it again.
    loading = false;
    // The offset is kept for the next onCreateView to restore.
    scrollPosition = gridView.getScrollY();
  }

  @Override
  public final void onRefresh(PullToRefreshGridView sender) {
    gridView.setRefreshable(false);
    // Emptying the list makes reloadFeed take its full-reload branch.
    videos.clear();
    adapter.notifyDataSetChanged();
    endReached = false;
    gridView.removeFooterView(footerView);
    gridView.removeFooterView(errorView);
    // setupGrid builds a new adapter over the same list and sets the listeners again.
    setupGrid();
    reloadFeed();
  }
}
