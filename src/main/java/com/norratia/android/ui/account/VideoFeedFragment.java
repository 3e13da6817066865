package com.norratia.android.ui.account;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;
import android.os.Bundle;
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

/**
 * Paged video grid. feedType is static and shared, so a change made elsewhere takes effect on the
 * next reload, when it is compared against feedSource.
 */
public final class VideoFeedFragment extends Fragment
  implements VideoFeedTask.FeedListener, PullToRefreshGridView.PullToRefreshListener
{
  public static FeedSortOrder feedType = FeedSortOrder.TRENDING;
  boolean loading;
  boolean endReached;
  VideoGridAdapter adapter;
  VideoFeedTask loadTask;
  PullToRefreshGridView gridView;
  List<VideoModel> videos;
  String nextPage;
  private FrameLayout footerView;
  private int scrollPosition;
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

  /**
   * A full reload happens when the list is empty or the shared feed type changed. Otherwise cached
   * videos are reused and the footer spinner returns only if more pages exist.
   */
  private void reloadFeed() {
    gridView.removeFooterView(footerView);
    if ((videos.size() == 0) || (feedSource != feedType)) {
      footerView = new FrameLayout(getActivity());
      // -1/-2 are MATCH_PARENT/WRAP_CONTENT, and 17 is Gravity.CENTER.
      footerView.setLayoutParams(new AbsListView.LayoutParams(-1, -2, 17));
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
      loadTask.execute(new Void[0]);
      scrollPosition = 0;
    } else {
      if (nextPage != null) {
        footerView = new FrameLayout(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(-1, -2, 17));
        footerView.setPadding(0, ResourceHelper.getDimension("norratiaWatchPadding"), 0, ResourceHelper.getDimension("norratiaWatchPadding"));
        TabBuilder.showProgress(footerView);
        gridView.addFooterView(footerView);
      }
      gridView.setRefreshable(true);
      adapter.notifyDataSetChanged();
    }
    gridView.setScrollY(scrollPosition);
  }

  private void setupGrid()
  {
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Header rows take up numColumns cells each. For example, with 1 header and 3 columns,
        // position 5 maps to video 2.
        VideoModel video = adapter.getVideo(paramInt - gridView.getHeaderViewCount() * gridView.getNumColumns());
        if (video != null) {
          List<VideoModel> list = new ArrayList<VideoModel>();
          list.add(video);
          VideoPlayerFragment localVideoPlayerFragment = new VideoPlayerFragment(list, false, 0);
          TabBuilder.showFragment(getActivity(), localVideoPlayerFragment);
        }
      }
    });
    adapter = new VideoGridAdapter(getActivity(), 0, videos, false, null, null);
    gridView.setAdapter(adapter);
    gridView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
      {
      }

      @Override
      public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        // load the next page once the last item is visible
        if ((!loading) && (paramInt1 + paramInt2 == paramInt3) && (!endReached)) {
          loading = true;
          if (loadTask != null) {
            loadTask.cancel(true);
          }
          loadTask = new VideoFeedTask(videos, VideoFeedFragment.this, VideoFeedTask.FeedType.GAME, null, feedSource, nextPage);
          loadTask.execute(new Void[0]);
        }
      }
    });
    gridView.setPullToRefreshListener(this);
    gridView.setRefreshable(false);
    gridView.setMaxPullDistance(ResourceHelper.getDimension("norratiaRefreshMaxOverscroll"));
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    View view = paramLayoutInflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_video_list"), paramViewGroup, false);
    TabBuilder.hideHeader(view);
    gridView = ((PullToRefreshGridView)view.findViewById(ResourceHelper.getIdentifier("id", "list")));
    setupGrid();
    reloadFeed();
    return view;
  }

  @Override
  public final void onFeedLoaded(VideoFeedTask paramVideoFeedTask, String paramString, int paramInt) {
    adapter.notifyDataSetChanged();
    gridView.setRefreshable(true);
    loading = false;
    nextPage = paramString;
    // Paging ends when the total count is reached or the server gives no next page. The spinner
    // footer is then dropped.
    if ((videos.size() >= paramInt) || (paramString == null)) {
      endReached = true;
      gridView.removeFooterView(footerView);
      nextPage = null;
    }
  }

  @Override
  public final void onError(StatusModel paramStatusModel)
  {
    Norratia.Logger.log("Something went wrong when trying to fetch feed page.");
    if (paramStatusModel != null) {
      Norratia.Logger.log("  code: " + paramStatusModel.status_code);
      Norratia.Logger.log("  reason: " + paramStatusModel.status_reason);
    }
    // endReached stops the scroll listener from retrying. Only a full reload, such as a
    // pull-to-refresh, resets it.
    endReached = true;
    gridView.removeFooterView(footerView);
    // Any earlier error footer is removed first, so repeated errors do not stack.
    gridView.removeFooterView(errorView);
    gridView.setRefreshable(true);
    errorView = new TextView(getActivity());
    errorView.setLayoutParams(new AbsListView.LayoutParams(-1, -2, 17));
    errorView.setPadding(ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"));

    errorView.setGravity(17);
    errorView.setText(ResourceHelper.getString("norratiaErrorRetrievingFeed"));
    // -16777216 is 0xFF000000, opaque black.
    errorView.setTextColor(-16777216);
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
    // The scroll offset is saved here and restored by reloadFeed when the view is rebuilt.
    scrollPosition = gridView.getScrollY();
  }

  @Override
  public final void onRefresh(PullToRefreshGridView paramPullToRefreshGridView) {
    gridView.setRefreshable(false);
    // Clearing the list forces reloadFeed down the full-reload branch.
    videos.clear();
    adapter.notifyDataSetChanged();
    endReached = false;
    gridView.removeFooterView(footerView);
    gridView.removeFooterView(errorView);
    // setupGrid rebuilds the adapter and listeners around the cleared list.
    setupGrid();
    reloadFeed();
  }
}
