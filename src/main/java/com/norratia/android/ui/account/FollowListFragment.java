/*
 * Shows a paged grid of the users who follow, or are followed by, one user. onCreate reads the
 * user and list type from the arguments, and onCreateView sets the title, wires the grid and
 * starts the first page. LoadUserListTask appends to the users list it shares with the adapter,
 * then reports through onPageLoaded or onFailed. Scrolling to the end requests the next page with
 * the saved cursor, guarded by the loading and endReached flags. Pull-to-refresh empties the list
 * and starts again, and follow results from adapter rows update counts and redraw the rows on
 * screen.
 */
package com.norratia.android.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.ui.adapter.UserAdapter;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.tasks.FollowTask;
import com.norratia.android.ui.tasks.LoadUserListTask;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.views.PullToRefreshGridView;
import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

public final class FollowListFragment extends Fragment
        implements LoadUserListTask.UserListListener, FollowTask.FollowListener, PullToRefreshGridView.PullToRefreshListener {
    private UserAdapter adapter;
    private PullToRefreshGridView listView;
    /**
     * The latest page task; it is cancelled when a first page starts and when the view is
     * destroyed.
     */
    private LoadUserListTask followTask;
    /**
     * Progress row shown at the bottom of the grid while a page is pending.
     */
    private FrameLayout footerView;
    private TextView errorView;

    /**
     * Shared by reference with the adapter and every page task, which appends to it; the adapter
     * must be notified after each change.
     */
    private List<UserModel> users = new ArrayList<UserModel>();
    /**
     * True while a page request is running, so scrolling does not start a second one.
     */
    private boolean loading = false;
    private boolean endReached = false;

    /**
     * Paging token for the next page; null before the first page and once the end is reached.
     */
    private String cursor = null;
    private UserModel user;
    private LoadUserListTask.ListType listType;

    /**
     * The system recreates the fragment with this constructor; onCreate reads user and listType back
     * from the arguments.
     */
    public FollowListFragment() {}

    /**
     * Values go into the arguments rather than fields so that a fragment rebuilt through the
     * no-argument constructor still finds them.
     */
    public FollowListFragment(UserModel user, LoadUserListTask.ListType listType) {
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        args.putSerializable("listType", listType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (UserModel) getArguments().getSerializable("user");
        listType = (LoadUserListTask.ListType) getArguments().getSerializable("listType");
    }

    /**
     * With no users held, it shows the progress footer, turns refresh off and requests the first
     * page. With users already held (a rebuilt view), it re-adds the spinner only if a cursor
     * remains, turns refresh on and refreshes the adapter.
     */
    private void loadFollowList() {
        if (users.size() == 0) {
            footerView = new FrameLayout(getActivity());
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            footerView.setPadding(0, ResourceHelper.getDimension("norratiaFollowListPadding"), 0, ResourceHelper.getDimension("norratiaFollowListPadding"));
            TabBuilder.showProgress(footerView);
            listView.addFooterView(footerView);
            listView.setRefreshable(false);

            loading = true;
            // Cancels any earlier page task so that two of them can't fill users at the same time.
            if (followTask != null)
                followTask.cancel(true);
            // The cursor is reset so that the request starts at the first page, not after an old
            // one.
            cursor = null;
            followTask = new LoadUserListTask(users, this, listType, cursor);
            followTask.execute(user.id);
        } else {
            if (cursor != null) {
                footerView = new FrameLayout(getActivity());
                footerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                footerView.setPadding(0, ResourceHelper.getDimension("norratiaFollowListPadding"), 0, ResourceHelper.getDimension("norratiaFollowListPadding"));
                TabBuilder.showProgress(footerView);
                listView.addFooterView(footerView);
            }
            listView.setRefreshable(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupListView() {
        // A new adapter is made on each call, but it always wraps the same users list.
        adapter = new UserAdapter(getActivity(), 0, users);
        adapter.setListener(this);

        listView.setAdapter(adapter);
        final FollowListFragment fragment = this;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fires when the last item is on screen: with first=10, visible=5 and total=15,
                // 10+5 equals 15 and the next page is requested.
                if (!loading && firstVisibleItem + visibleItemCount == totalItemCount && !endReached) {
                    loading = true;
                    // Tracked in followTask, so a refresh or onDestroyView cancels it.
                    followTask = new LoadUserListTask(users, fragment, listType, cursor);
                    followTask.execute(user.id);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        listView.setPullToRefreshListener(this);
        // Refresh stays off until a page completes, and onPageLoaded or onFailed turns it back on.
        listView.setRefreshable(false);
        listView.setMaxPullDistance(ResourceHelper.getDimension("norratiaRefreshMaxOverscroll"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_list"),
                container, false);

        String listTypeString = "";
        switch (listType) {
            case FOLLOWERS:
                listTypeString = ResourceHelper.getPlural("norratiaFollowersSansCount", 1000, 1000L);
                break;
            case FOLLOWING:
                listTypeString = ResourceHelper.getString("norratiaFollowing");
                break;
            default:
        }
        // The title is "<list type> - <username>", or the list type alone when the username is
        // null or empty.
        String title = (user.username != null && !user.username.isEmpty() ? listTypeString + " - " + user.username : listTypeString);
        TabBuilder.setHeaderTitle(view, title);

        listView = (PullToRefreshGridView) view.findViewById(ResourceHelper.getIdentifier("id", "list"));
        // As in onRefresh, the adapter is set up first: loadFollowList notifies it and turns refresh
        // back on when users are already held.
        setupListView();
        loadFollowList();

        return view;
    }

    @Override
    public void onFailed(final StatusModel error) {
        Norratia.Logger.log("There was a problem loading the follow list page.");
        if (error != null)
            Norratia.Logger.log("  Status " + error.status_code + ": " + error.status_reason);

        endReached = true;
        listView.removeFooterView(footerView);
        listView.removeFooterView(errorView);
        listView.setRefreshable(true);
        errorView = new TextView(getActivity());
        errorView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView.setPadding(ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"), ResourceHelper.getDimension("norratiaWatchPadding"));
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(ResourceHelper.getString("norratiaErrorRetrievingUserList"));
        errorView.setTextColor(Color.BLACK);
        listView.addFooterView(errorView);
    }

    @Override
    public void onPageLoaded(String nextCursor, int totalItems) {
        adapter.notifyDataSetChanged();

        loading = false;
        cursor = nextCursor;
        // The end is reached when the list holds at least totalItems or there is no next cursor:
        // 40 users of 40 ends paging, as does 20 of 40 with a null cursor.
        if (users.size() >= totalItems || nextCursor == null) {
            endReached = true;
            listView.removeFooterView(footerView);
            cursor = null;
        }
        listView.setRefreshable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (followTask != null)
            followTask.cancel(true);
        // A cancelled page never reports, so the rebuilt view may request it again.
        loading = false;
    }


    @Override
    public void onFollowUnfollowFailure(FollowTask task,
            StatusModel status) {
        // The title depends on whether the action was a follow or an unfollow; the message is
        // always the connection hint.
        String errorTitle = (task.getAction() == FollowTask.FollowAction.FOLLOW ? ResourceHelper.getString("norratiaErrorFollow") : ResourceHelper.getString("norratiaErrorUnfollow"));
        String errorMessage = ResourceHelper.getString("norratiaCheckInternetConnection");
        new ErrorDialog().setTitle(errorTitle).setMessage(errorMessage).show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onFollowUnfollowSuccess(FollowTask task) {
        UserModel updatedUser = task.getUser();
        if (updatedUser != null) {
            switch (task.getAction()) {
            case FOLLOW:
                // The count changes only when the flag disagrees, so a duplicate success does not
                // count twice: 5 followers while not following becomes 6 and true after a follow.
                if (!updatedUser.is_user_following) {
                    updatedUser.followers_count++;
                    updatedUser.is_user_following = true;
                }
                break;
            case UNFOLLOW:
                if (updatedUser.is_user_following) {
                    updatedUser.followers_count--;
                    updatedUser.is_user_following = false;
                }
                break;
            default:
            }

            // Reload just the visible views to update follow status
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int i = first; i <= last; i++) {
                // Rows are matched by object identity. i - first turns the adapter position into a
                // child index, and getView rebinds that child in place.
                if (updatedUser == listView.getItemAtPosition(i)) {
                    View v = listView.getChildAt(i - first);
                    listView.getAdapter().getView(i, v, listView);
                }
            }
        }
    }

    @Override
    public final void onRefresh(PullToRefreshGridView origin) {
        listView.setRefreshable(false);
        users.clear();
        adapter.notifyDataSetChanged();
        endReached = false;
        listView.removeFooterView(footerView);
        listView.removeFooterView(errorView);
        setupListView();
        loadFollowList();
    }
}
