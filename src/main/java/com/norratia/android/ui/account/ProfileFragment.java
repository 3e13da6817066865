/*
 * Lists the signed-in user's notifications and loads more pages as the list is scrolled to its
 * end. The list, the next-page token and the loading and end flags are fields, so they outlast a
 * recreated view, and onCreateView fetches only while the list is still empty. A tap marks the row
 * seen at once and asks the server to mark it read. It then loads the user or video the
 * notification points to and opens a profile or a single-video player.
 */
package com.norratia.android.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.server.model.sdk.NotificationDetailModel;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.ui.adapter.NotificationAdapter;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.tasks.LoadNotificationDetailTask;
import com.norratia.android.ui.tasks.LoadNotificationsTask;
import com.norratia.android.ui.tasks.ReadNotificationTask;
import com.norratia.android.ui.views.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

/**
 * The signed-in user's notifications, paged on scroll. A tap marks one read and opens the user or
 * video it is about.
 */
public final class ProfileFragment extends Fragment implements LoadNotificationsTask.NotificationsListener {
  /**
   * Shared with each LoadNotificationsTask and with the adapter; onPageLoaded adds no rows itself
   * and only refreshes the adapter over this list.
   */
  private final List<NotificationModel> notifications = new ArrayList<NotificationModel>();
  private NotificationAdapter adapter;
  private PullToRefreshGridView listView;
  private FrameLayout footerView;
  private TextView errorView;
  private LoadNotificationsTask loadTask;
  private boolean loading = false;
  private boolean endReached = false;
  /**
   * Token for the next page: null before the first load, and null again once onPageLoaded receives
   * none.
   */
  private String nextPage = null;

  private final ReadNotificationTask.NotificationListener readListener = new ReadNotificationTask.NotificationListener() {
    @Override
    public void onSucceeded(ReadNotificationTask task) {
      task.getNotification().read = true;
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(StatusModel status) {
      Norratia.Logger.log("Couldn't mark the notification read.");
    }
  };

  private final LoadNotificationDetailTask.NotificationDetailListener detailListener =
      new LoadNotificationDetailTask.NotificationDetailListener() {
    @Override
    public void onDetailLoaded(LoadNotificationDetailTask task, NotificationDetailModel detail) {
      // A detail that lacks the expected user or video opens nothing.
      if (task.getType() == NotificationModel.Action.Type.USER && detail.user != null) {
        TabBuilder.showFragment(getActivity(), new ProfileVideoListFragment(detail.user));
      } else if (task.getType() == NotificationModel.Action.Type.VIDEO && detail.video != null) {
        List<VideoModel> videos = new ArrayList<VideoModel>();
        videos.add(detail.video);
        // The video is wrapped in a one-item list and played at index 0 without looping.
        TabBuilder.showFragment(getActivity(), new VideoPlayerFragment(videos, false, 0));
      }
    }

    @Override
    public void onFailed(StatusModel status) {
      Norratia.Logger.log("Couldn't open the notification's target.");
    }
  };

  public ProfileFragment() {}

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_list"), container, false);
    TabBuilder.setHeaderTitle(view, ResourceHelper.getString("norratiaNotifications"));
    listView = (PullToRefreshGridView) view.findViewById(ResourceHelper.getIdentifier("id", "list"));
    // The progress footer is left out only when rows exist and no page is left, so a fully loaded
    // list shows no spinner.
    if (notifications.size() == 0 || nextPage != null) {
      footerView = listView.addProgressFooter();
    }
    adapter = new NotificationAdapter(getActivity(), 0, notifications);
    listView.setAdapter(adapter);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is fetched once the last row shows.
        if (!loading && !endReached && firstVisibleItem + visibleItemCount == totalItemCount) {
          // The loading flag keeps repeated scroll events from starting a second request; for
          // example, the first row at 0 with 10 visible out of 10 total starts one load.
          loadPage();
        }
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows, so with one header a tap at position 1 opens notification
        // 0; footer rows fall past the list and are ignored.
        int index = position - listView.getHeaderViewCount();
        if (index >= 0 && index < notifications.size()) {
          openNotification(notifications.get(index));
        }
      }
    });
    if (notifications.size() == 0) {
      // This call skips the endReached check, so an empty list is fetched again on each new view,
      // even after a failure.
      loadPage();
    }
    return view;
  }

  private void loadPage() {
    loading = true;
    loadTask = new LoadNotificationsTask(notifications, this, nextPage);
    loadTask.execute();
  }

  private void openNotification(NotificationModel notification) {
    // The row shows as seen before the server answers; readListener sets read only on success, and
    // a failure is just logged.
    adapter.markSeen(notification.id);
    adapter.notifyDataSetChanged();
    new ReadNotificationTask(readListener, notification).execute();
    NotificationModel.Action action = notification.action;
    // Only USER and VIDEO actions that carry an id open anything; for any other action the read
    // request is still sent.
    if (action != null && action.action_type == NotificationModel.Action.Type.USER && action.user_id != null) {
      new LoadNotificationDetailTask(detailListener, action.user_id, action.action_type).execute();
    } else if (action != null && action.action_type == NotificationModel.Action.Type.VIDEO && action.video_id != null) {
      new LoadNotificationDetailTask(detailListener, action.video_id, action.action_type).execute();
    }
  }

  @Override
  public void onPageLoaded(String nextPage) {
    adapter.notifyDataSetChanged();
    loading = false;
    this.nextPage = nextPage;
    // A null token ends paging and removes the spinner footer.
    if (nextPage == null) {
      endReached = true;
      listView.removeFooterView(footerView);
    }
  }

  @Override
  public void onFailed(StatusModel status) {
    Norratia.Logger.log("There was a problem with the notifications.");
    if (status != null)
      Norratia.Logger.log("  Status " + status.status_code + ": " + status.status_reason);
    loading = false;
    // A failure stops paging, and the old error footer is removed before the new one is added, so
    // at most one error message shows.
    endReached = true;
    listView.removeFooterView(footerView);
    listView.removeFooterView(errorView);
    errorView = listView.addMessageFooter(ResourceHelper.getString("norratiaErrorRetrievingNotifications"));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (loadTask != null)
      loadTask.cancel(true);
    // Cleared along with the cancelled task, so the next view's first load or scroll is not
    // blocked.
    loading = false;
  }
}
