/*
 * Shows a grid of videos for one user: the user passed in the arguments or, when none is given,
 * the signed-in account, with a sign-in header when there is no session. onCreate reads the user
 * argument, and onCreateView then runs loadFeed, setupList, setupButtons and bindProfile in that
 * order. reload repeats that sequence after clearing the list and removing every header and footer
 * view. VideoFeedTask pages are requested with the cursor field, first from loadFeed and then from
 * the scroll listener, and onFeedLoaded or onError settle loading, endReached and cursor. The
 * videos list is shared by the adapter and every feed task and is kept across onCreateView calls,
 * so loadFeed starts a first page only when it is empty.
 */
package com.norratia.android.ui.account;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norratia.android.AuthListener;
import com.norratia.android.Norratia;
import com.norratia.android.font.FontProvider;
import com.norratia.android.server.params.feed.FeedSortOrder;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.session.CurrentUser;
import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.adapter.VideoGridAdapter;
import com.norratia.android.ui.dialog.ErrorDialog;
import com.norratia.android.ui.tasks.LoadUserTask;
import com.norratia.android.ui.tasks.VideoDeleteTask;
import com.norratia.android.ui.tasks.VideoFeedTask;
import com.norratia.android.ui.tasks.VideoVisibilityTask;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.helpers.TextFormatter;
import com.norratia.android.ui.views.ProfileInfoHeader;
import com.norratia.android.ui.views.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import sdk.ui.support.util.ResourceHelper;

/**
 * Fragment displaying a user's video feed in a grid.
 */
public final class ProfileVideoListFragment extends Fragment
        implements AuthListener,
        VideoDeleteTask.DeleteListener,
        LoadUserTask.UserListener,
        VideoFeedTask.FeedListener,
        VideoVisibilityTask.VisibilityListener,
        PullToRefreshGridView.PullToRefreshListener {
    /**
     * Shared by the adapter and handed to every VideoFeedTask. reload and onAuthChange clear it,
     * and whether it is empty decides if loadFeed requests a fresh first page.
     */
    List<VideoModel> videos;
    /**
     * True while a page request is outstanding, so onScroll does not start a second one.
     * onFeedLoaded and onPause set it back to false.
     */
    boolean loading;
    /**
     * Set when the last page has arrived or a load has failed; a fresh load in loadFeed resets it.
     */
    boolean endReached;
    /**
     * Paging token for the next VideoFeedTask. Null means no further page, so loadFeed adds no
     * progress footer when it reuses videos already held.
     */
    String cursor;
    VideoGridAdapter adapter;
    PullToRefreshGridView videoGrid;
    /**
     * Both headers are inflated in onCreateView with no parent, because loadFeed later attaches
     * only one of them to the grid.
     */
    private View signInHeader;
    private ProfileInfoHeader profileHeader;
    /**
     * Progress footer. loadFeed builds a new one on each call, and it is removed once the last
     * page arrives.
     */
    private FrameLayout feedLoadingFooter;
    /**
     * The error and empty-feed views are created only inside callbacks, so they may still be null
     * when reload or a later callback removes them.
     */
    private TextView userErrorHeader;
    private TextView feedErrorFooter;
    private TextView emptyFeedFooter;
    /**
     * Profile taken from the arguments. Null means the feed of the signed-in account.
     */
    private UserModel user;
    private LoadUserTask profileTask;
    private VideoFeedTask feedTask;
    /**
     * Total reported by the last onFeedLoaded and shown in the header. It can exceed videos.size()
     * while pages remain.
     */
    private int videosCount;
    /**
     * Vertical offset saved in onPause and restored at the end of loadFeed. It is reset to 0
     * whenever a first page starts.
     */
    private int scrollPosition;

    /**
     * Initialize fragment.
     */
    public ProfileVideoListFragment() {
        videos = new ArrayList<VideoModel>();
        loading = false;
        endReached = false;
        user = null;
        cursor = null;
        videosCount = 0;
        scrollPosition = 0;
    }

    /**
     * Initialize fragment
     *
     * @param user certain user to display feed about
     */
    public ProfileVideoListFragment(final UserModel user) {
        // A null user gives the same behavior as the no-argument constructor: the signed-in
        // account's own feed. The user is kept in the arguments, so a recreated fragment shows it
        // too.
        this();
        Bundle args = new Bundle();
        args.putSerializable("user", user);
        setArguments(args);
    }

    private void setupButtons() {
        final ProfileVideoListFragment fragment = this;

        // Every view here is looked up inside signInHeader, so the setup runs even when the grid
        // shows the profile header instead.
        Button signUpButton = (Button) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "createProfile"));
        Button signInButton = (Button) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "signIn"));
        Typeface regular = FontProvider.getTypeface(FontProvider.FontWeight.REGULAR);
        if (regular != null) {
            signUpButton.setTypeface(regular);
            signInButton.setTypeface(regular);
            ((TextView) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "videosCount"))).setTypeface(regular);
        }
        ((TextView) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "videosCount"))).setText(
                TextFormatter.formatCount(videosCount));
        ((TextView) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "videosText"))).setText(
                ResourceHelper.getPlural("norratiaVideosSansCount", videosCount, videosCount));
        // mutate() gives this button its own drawable state, so the color filter does not tint
        // other views that share the same background drawable.
        signUpButton.getBackground().mutate().setColorFilter(ResourceHelper.getColor("norratiaButtonActive"),
                PorterDuff.Mode.MULTIPLY);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabBuilder.showFragment(fragment.getActivity(), new SignUpFragment());
            }
        });
        signInButton.getBackground().mutate().setColorFilter(ResourceHelper.getColor("norratiaButtonActive"),
                PorterDuff.Mode.MULTIPLY);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabBuilder.showFragment(fragment.getActivity(), new SignInFragment());
            }
        });
        ((ImageView) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "profileSettings"))).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TabBuilder.showFragment(fragment.getActivity(), new SettingsFragment());
                    }
                }
        );
    }

    /**
     * When no user was passed, CurrentUser is bound only while signed in; otherwise the header
     * gets no user but still receives the count.
     */
    private void bindProfile() {
        profileHeader.initialize();
        if (user == null) {
            if (SessionManager.getInstance().isSignedIn()) {
                profileHeader.setUser(CurrentUser.getUser());
            }
        } else {
            profileHeader.setUser(user);

        }
        profileHeader.setVideosCount(videosCount);
    }

    /**
     * Attaches the header that matches the session, picks the feed type and id, then either starts
     * the first page or reattaches to videos already loaded.
     */
    private void loadFeed() {
        VideoFeedTask.FeedType feed = VideoFeedTask.FeedType.ACCOUNT;
        String feedId = null;
        // Signed out here means no explicit user and no session, so the sign-in header replaces
        // the profile header.
        if (isSignedOut()) {
            videoGrid.addHeaderView(signInHeader);
        } else {
            videoGrid.addHeaderView(profileHeader);
            // For the own account, the current user id becomes the feed id, and a LoadUserTask
            // refreshes that user. Any earlier profile task is cancelled first. If CurrentUser is
            // null, neither happens and the id stays null.
            if (user == null) {
                UserModel user = CurrentUser.getUser();
                if (user != null) {
                    feedId = user.id;
                    if (profileTask != null) {
                        profileTask.cancel(true);
                    }
                    profileTask = new LoadUserTask(this, feedId);
                    profileTask.execute();
                }

            } else {
                // An explicit user always gets the USER feed for that user's id, whether or not
                // anyone is signed in.
                feed = VideoFeedTask.FeedType.USER;
                feedId = user.id;
            }

        }

        // An empty list means nothing is loaded yet, so a progress footer is added and a
        // first-page task replaces any pending one.
        if (videos.size() == 0) {
            feedLoadingFooter = new FrameLayout(getActivity());
            feedLoadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            feedLoadingFooter.setPadding(
                    0,
                    ResourceHelper.getDimension("norratiaWatchPadding"),
                    0,
                    ResourceHelper.getDimension("norratiaWatchPadding"));
            TabBuilder.showProgress(feedLoadingFooter);
            videoGrid.addFooterView(feedLoadingFooter);
            loading = true;
            if (feedTask != null) {
                feedTask.cancel(true);
            }
            // The first page always starts without a cursor and with paging open, even if an
            // earlier feed left a cursor behind or reached its end.
            cursor = null;
            endReached = false;
            feedTask = new VideoFeedTask(videos, this, feed, feedId, FeedSortOrder.RECENT, cursor);
            feedTask.execute();
            scrollPosition = 0;
        } else {
            // Videos are already held, for example when the view is recreated. A progress footer
            // is shown only if a cursor says more pages exist, and the grid is made refreshable
            // again.
            if (cursor != null) {
                feedLoadingFooter = new FrameLayout(getActivity());
                feedLoadingFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                feedLoadingFooter.setPadding(
                        0,
                        ResourceHelper.getDimension("norratiaWatchPadding"),
                        0,
                        ResourceHelper.getDimension("norratiaWatchPadding"));
                TabBuilder.showProgress(feedLoadingFooter);
                videoGrid.addFooterView(feedLoadingFooter);
            }
            videoGrid.setRefreshable(true);
            adapter.notifyDataSetChanged();
        }
        // Restores the offset saved in onPause, or 0 after a fresh first page.
        videoGrid.setScrollY(scrollPosition);
    }

    /**
     * Viewing an explicit user never counts as signed out, even without a session.
     */
    private boolean isSignedOut() {
        return user == null && !SessionManager.getInstance().isSignedIn();
    }

    private void setupList() {
        // Personal only for the signed-in account's own feed; an explicit user is never personal,
        // even if it is the same account.
        boolean isPersonal = (user == null && SessionManager.getInstance().isSignedIn());
        // loadFeed has already attached headers and footers by the time this adapter is set.
        adapter = new VideoGridAdapter(getActivity(), 0, videos, isPersonal, this, this);
        videoGrid.setAdapter(adapter);
        videoGrid.setPullToRefreshListener(this);
        videoGrid.setMaxPullDistance(ResourceHelper.getDimension("norratiaRefreshMaxOverscroll"));
        final ProfileVideoListFragment fragment = this;
        videoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //Not implemented
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visible, int total) {
                // Fetch the next page once the last item is visible
                if (!loading) {
                    // i is the first visible position. Example: i=12, visible=8, total=20 gives 20
                    // == 20, so the last item is on screen and the next page is requested with the
                    // current cursor.
                    if (i + visible == total) {
                        if (!endReached) {
                            loading = true;
                            // Unlike loadFeed, the own-account page request here carries a null
                            // id; only an explicit user adds its id.
                            VideoFeedTask.FeedType type = VideoFeedTask.FeedType.ACCOUNT;
                            String pid = null;
                            if (user != null) {
                                type = VideoFeedTask.FeedType.USER;
                                pid = user.id;
                            }

                            if (feedTask != null) {
                                feedTask.cancel(true);
                            }
                            feedTask = new VideoFeedTask(videos, fragment, type, pid, FeedSortOrder.RECENT, cursor);
                            feedTask.execute();
                        }
                    }
                }
            }
        });
        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions include the header, so headerCount × numColumns cells are subtracted,
                // treating each header as a full row. Example: one header, 3 columns, tapped
                // position 5 gives video index 2.
                VideoModel video = adapter.getVideo(
                        i - (videoGrid.getHeaderViewCount() * videoGrid.getNumColumns()));
                // A null video is ignored. Otherwise the player receives a one-item list starting
                // at index 0.
                if (video != null) {
                    List<VideoModel> temp = new ArrayList<VideoModel>();
                    temp.add(video);
                    VideoPlayerFragment fragment = new VideoPlayerFragment(temp, false, 0);
                    TabBuilder.showFragment(getActivity(), fragment);
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_video_list"), container, false);
        // The title bar shows the explicit user's name. The own-account view hides it and relies
        // on the profile or sign-in header.
        if (user != null) {
            TabBuilder.setHeaderTitle(v, user.username);
        } else {
            TabBuilder.hideHeader(v);
        }
        videoGrid = (PullToRefreshGridView) v.findViewById(ResourceHelper.getIdentifier("id", "list"));
        signInHeader = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_header_signin"), null,
                false);
        profileHeader = (ProfileInfoHeader) inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_header_profile_details"), null,
                false);
        // loadFeed adds the header and footer before setupList sets the adapter, and setupButtons
        // and bindProfile then fill those headers.
        loadFeed();
        setupList();
        setupButtons();
        bindProfile();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so user is set before loadFeed picks the feed. The
        // auth listener added here is removed in onDestroy.
        if (getArguments() != null)
            user = (UserModel) getArguments().getSerializable("user");
        Norratia.getAuthCenter().addListener(this);
    }

    @Override
    public void onError(StatusModel reason) {
        Norratia.Logger.log("Something when wrong when fetching profile video feed.");
        if (reason != null) {
            Norratia.Logger.log("  code: " + reason.status_code);
            Norratia.Logger.log("  reason: " + reason.status_reason);
        }
        // Setting endReached stops onScroll from requesting more pages. Old footers are removed so
        // only the error footer shows, and refresh stays on so a pull can retry.
        endReached = true;
        videoGrid.removeFooterView(feedLoadingFooter);
        videoGrid.removeFooterView(feedErrorFooter);
        videoGrid.removeFooterView(emptyFeedFooter);
        videoGrid.setRefreshable(true);
        feedErrorFooter = new TextView(getActivity());
        feedErrorFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        feedErrorFooter.setPadding(
                ResourceHelper.getDimension("norratiaWatchPadding"),
                ResourceHelper.getDimension("norratiaWatchPadding"),
                ResourceHelper.getDimension("norratiaWatchPadding"),
                ResourceHelper.getDimension("norratiaWatchPadding"));
        feedErrorFooter.setGravity(Gravity.CENTER);
        feedErrorFooter.setText(ResourceHelper.getString("norratiaErrorRetrievingFeed"));
        feedErrorFooter.setTextColor(Color.BLACK);
        videoGrid.addFooterView(feedErrorFooter);
    }

    @Override
    public void onUserLoaded(UserModel user) {
        // Only the own-account view stores the loaded user as CurrentUser, and only while a
        // session is active.
        if (this.user == null) {
            if (SessionManager.getInstance().isSignedIn()) {
                CurrentUser.setUser(user);
            }
        }
    }

    @Override
    public void onVideoDeleted(VideoModel video) {
        // remove returns true only when a matching video was in the list, so the grid is redrawn
        // only then.
        if (videos.remove(video)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteError(VideoModel video, StatusModel error) {
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached; no dialog is shown then.
        if (activity != null) {
            new ErrorDialog()
                    .setTitle(
                            ResourceHelper.getString("norratiaCouldntDeleteVideo"))
                    .setMessage(ResourceHelper.getString("norratiaCheckInternetConnection"))
                    .show(
                            activity.getSupportFragmentManager(),
                            "");
        }



    }

    @Override
    public void onFeedLoaded(VideoFeedTask sender, String newCursor, int count) {
        // Only RECENT pages are handled, which is the order every request here uses; other orders
        // are ignored.
        switch (sender.sortOrder) {
            case RECENT:
                adapter.notifyDataSetChanged();
                videoGrid.setRefreshable(true);
                loading = false;
                // Once the list holds at least count videos, the cursor is dropped even if the
                // server returned one. Example: count=20 with 20 held ends paging; 12 of 20 keeps
                // the cursor.
                if (!(videos.size() < count)) {
                    newCursor = null;
                }
                // With no further page, paging stops and the progress footer goes away.
                if (newCursor == null) {
                    endReached = true;
                    videoGrid.removeFooterView(feedLoadingFooter);
                }
                cursor = newCursor;

                videosCount = count;
                // The count goes to whichever header is attached, matching the choice loadFeed
                // made.
                if (isSignedOut()) {
                    ((TextView) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "videosCount"))).setText(
                            TextFormatter.formatCount(videosCount));
                    ((TextView) signInHeader.findViewById(ResourceHelper.getIdentifier("id", "videosText"))).setText(
                            ResourceHelper.getPlural("norratiaVideosSansCount", videosCount, videosCount));
                } else {
                    profileHeader.setVideosCount(videosCount);
                }
                // A zero total adds the empty-feed footer below the grid.
                if (videosCount == 0) {
                    emptyFeedFooter = new TextView(getActivity());
                    emptyFeedFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    emptyFeedFooter.setPadding(
                            ResourceHelper.getDimension("norratiaWatchPadding"),
                            ResourceHelper.getDimension("norratiaWatchPadding"),
                            ResourceHelper.getDimension("norratiaWatchPadding"),
                            ResourceHelper.getDimension("norratiaWatchPadding"));
                    emptyFeedFooter.setGravity(Gravity.CENTER);
                    emptyFeedFooter.setText(ResourceHelper.getString("norratiaUserNotUploadedVideos"));
                    emptyFeedFooter.setTextColor(Color.BLACK);
                    videoGrid.addFooterView(emptyFeedFooter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(VideoVisibilityTask task) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String message;
            // The message follows the visibility that was requested, not the video's current flag.
            if (task.visibility == VideoVisibilityTask.Visibility.PRIVATE) {
                message = ResourceHelper.getString("norratiaMakeVideoPrivateError");
            } else {
                message = ResourceHelper.getString("norratiaMakeVideoPublicError");
            }
            new ErrorDialog()
                    .setTitle(message)
                    .setMessage(ResourceHelper.getString("norratiaCheckInternetConnection"))
                    .show(
                            activity.getSupportFragmentManager(),
                            "");
        }
    }

    @Override
    public void onSucceeded(VideoVisibilityTask task, VideoModel video) {
        // The old flag is kept so the cell is redrawn only when the visibility really changes.
        boolean prevPrivate = video.user_private;
        if (task.visibility == VideoVisibilityTask.Visibility.PRIVATE) {
            video.user_private = true;
        } else {
            video.user_private = false;
        }
        if (prevPrivate != video.user_private) {
            final int firstVisible = videoGrid.getFirstVisiblePosition();
            final int lastVisible = videoGrid.getLastVisiblePosition();
            // Only visible cells are checked, by identity. The matching child index is i -
            // firstVisible; for example, first visible 4 and match at 6 gives child 2. getView
            // rebinds that cell in place without notifying the whole adapter.
            for (int i = firstVisible; i <= lastVisible; ++i) {
                if (video == videoGrid.getItemAtPosition(i)) {
                    View listItem = videoGrid.getChildAt(i - firstVisible);
                    videoGrid.getAdapter().getView(i, listItem, videoGrid);
                }
            }
        }
    }

    @Override
    public void onUserLoadFailed(StatusModel error) {
        // An invalid token ends the session. All headers are then replaced by one error header,
        // and refresh stays on so a pull can retry.
        if (StatusModel.ERROR_INVALID_USER_TOKEN.equals(error)) {
            SessionManager.getInstance().signOut();
        }
        videoGrid.removeHeaderView(signInHeader);
        videoGrid.removeHeaderView(profileHeader);
        videoGrid.removeHeaderView(userErrorHeader);
        videoGrid.setRefreshable(true);
        userErrorHeader = new TextView(getActivity());
        userErrorHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        userErrorHeader.setPadding(
                ResourceHelper.getDimension("norratiaWatchPadding"),
                ResourceHelper.getDimension("norratiaWatchPadding"),
                ResourceHelper.getDimension("norratiaWatchPadding"),
                ResourceHelper.getDimension("norratiaWatchPadding"));
        userErrorHeader.setGravity(Gravity.CENTER);
        userErrorHeader.setText(ResourceHelper.getString("norratiaErrorRetrievingUserInfo"));
        userErrorHeader.setTextColor(Color.BLACK);
        videoGrid.addHeaderView(userErrorHeader);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (profileTask != null) {
            profileTask.cancel(true);
        }
        if (feedTask != null) {
            feedTask.cancel(true);
        }
        // The scroll offset is saved here for loadFeed to restore. Pending tasks are cancelled so
        // their callbacks do not reach a paused fragment, and a cancelled page may be requested
        // again.
        loading = false;
        scrollPosition = videoGrid.getScrollY();
    }

    @Override
    public void onUsernameUpdate(String username) {
        //nop
    }

    @Override
    public void onAuthChange(String username, boolean signedIn) {
        // Only the own-account view reacts, and only when the changed username matches the
        // session. Clearing the list makes the next loadFeed start from a first page.
        if (user == null && username.equals(SessionManager.getInstance().getUsername())) {
            videos.clear();
        }
    }

    @Override
    public void onRefresh(PullToRefreshGridView sender) {
        // Refresh stays off until onFeedLoaded, onError, onUserLoadFailed or the reuse branch of
        // loadFeed turns it back on.
        videoGrid.setRefreshable(false);
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Norratia.getAuthCenter().removeListener(this);
    }

    /**
     * Reload the feed in this fragment.
     */
    public void reload() {
        // Must run after onCreateView, because it uses videoGrid and adapter. Clearing the list
        // sends loadFeed into its first-page branch, and removing every header and footer keeps
        // the re-added views from being duplicated.
        videos.clear();
        adapter.notifyDataSetChanged();
        endReached = false;
        videoGrid.removeHeaderView(signInHeader);
        videoGrid.removeHeaderView(profileHeader);
        videoGrid.removeHeaderView(userErrorHeader);
        videoGrid.removeFooterView(feedLoadingFooter);
        videoGrid.removeFooterView(feedErrorFooter);
        videoGrid.removeFooterView(emptyFeedFooter);
        loadFeed();
        setupList();
        setupButtons();
        bindProfile();
    }
}
