/*
 * Runs each server-layer task directly and checks the listener callback it ends with and the
 * server state afterwards. Each case builds a Recorder for the task's listener interface, executes
 * the task and awaits the recorded call: element 0 is the callback's method name and the later
 * elements are its arguments. Tests seed users, videos, comments and follows, sign in where a call
 * needs a token, and change or remove NorratiaAuthToken in the shared preferences to reach the
 * token failure paths. The last test listens to the auth center directly instead of through a
 * task.
 */
package com.norratia.android.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norratia.android.AuthListener;
import com.norratia.android.Norratia;
import com.norratia.android.NorratiaInitializer;
import com.norratia.android.SdkTest;
import com.norratia.android.server.common.types.ReportTarget;
import com.norratia.android.server.model.sdk.AuthTokenModel;
import com.norratia.android.server.model.sdk.CommentModel;
import com.norratia.android.server.model.sdk.CreateProfileModel;
import com.norratia.android.server.model.sdk.GenericResponseModel;
import com.norratia.android.server.model.sdk.NotificationDetailModel;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.server.model.sdk.StatusModel;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.server.params.feed.FeedSortOrder;
import com.norratia.android.ui.task.ProfileUpdateTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The tasks of the server layer, run as the screens run them, against the stand-in. */
public class TasksTest extends SdkTest {
    /**
     * A model carrying only the id, which is all the video tasks below are given.
     */
    private VideoModel video(String id) {
        VideoModel video = new VideoModel();
        video.video_id = id;
        return video;
    }

    /**
     * A user model with only its id; passing null builds the id-less user for the follow failure
     * case.
     */
    private UserModel user(String id) {
        UserModel user = new UserModel();
        user.id = id;
        return user;
    }

    @Test
    public void signInSignUpAndPasswordReset() {
        server.addUser("alice", "alice@example.com", "password1");
        server.addUnclaimedVideo(NorratiaInitializer.getAppDeviceId(), "recorded signed out");

        Recorder<AuthTokenTask.AuthTokenListener> login = recorder(AuthTokenTask.AuthTokenListener.class);
        // "ALICE" still signs in alice, whose username comes back in lower case, and
        // has_unclaimed_videos is set because of the device's video.
        new AuthTokenTask(login.listener).execute("ALICE", "password1");
        Object[] call = await(login);
        assertEquals("onAuthenticated", call[0]);
        assertEquals("alice", ((AuthTokenModel) call[1]).user.username);
        assertTrue(((AuthTokenModel) call[1]).has_unclaimed_videos);

        Recorder<AuthTokenTask.AuthTokenListener> wrong = recorder(AuthTokenTask.AuthTokenListener.class);
        new AuthTokenTask(wrong.listener).execute("alice", "nope");
        // For a failed sign in, element 1 is the status code.
        assertEquals(StatusModel.ERROR_CODE_INVALID_CREDENTIALS, await(wrong)[1]);

        Recorder<CreateProfileTask.CreateProfileListener> taken = recorder(CreateProfileTask.CreateProfileListener.class);
        // Arguments are email, password and username; "Alice" is refused as taken even though the
        // stored name is "alice".
        new CreateProfileTask(taken.listener).execute("new@example.com", "password1", "Alice");
        assertEquals(StatusModel.INVALID_CODE_USERNAME_TAKEN, await(taken)[1]);

        Recorder<CreateProfileTask.CreateProfileListener> created = recorder(CreateProfileTask.CreateProfileListener.class);
        new CreateProfileTask(created.listener).execute("bob@example.com", "password2", "bob");
        call = await(created);
        assertEquals("onProfileCreated", call[0]);
        assertEquals("bob", ((UserModel) call[1]).username);
        // On success, element 1 is the new user and element 2 the username.
        assertEquals("bob", call[2]);

        Recorder<CreateProfileTask.CreateProfileListener> bodiless = recorder(CreateProfileTask.CreateProfileListener.class);
        // An OK status with no body, handed straight to onPostExecute, still ends in onFailed.
        GenericResponseModel<CreateProfileModel> okWithoutBody = new GenericResponseModel<CreateProfileModel>();
        okWithoutBody.status = StatusModel.ERROR_CODE_OK;
        new CreateProfileTask(bodiless.listener).onPostExecute(okWithoutBody);
        assertEquals("onFailed", await(bodiless)[0]);

        Recorder<ActionTask.ActionListener> reset = recorder(ActionTask.ActionListener.class);
        // A reset asked for by email is recorded on the server under the username alice.
        new ActionTask(reset.listener).execute("alice@example.com");
        assertEquals("onSucceeded", await(reset)[0]);
        assertEquals("alice", server.lastResetRequest());

        Recorder<ActionTask.ActionListener> unknown = recorder(ActionTask.ActionListener.class);
        new ActionTask(unknown.listener).execute("nobody");
        assertEquals(StatusModel.ERROR_CODE_INVALID_CREDENTIALS, await(unknown)[1]);
    }

    @Test
    public void profileUpdatesAreValidatedAndNeedAValidToken() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        signIn("alice");

        Recorder<ProfileUpdateTask.ProfileUpdateListener> saved = recorder(ProfileUpdateTask.ProfileUpdateListener.class);
        // Element 1 echoes the field that was saved.
        new ProfileUpdateTask(saved.listener, ProfileUpdateTask.EditProfileField.TAGLINE).execute("hello");
        assertEquals(ProfileUpdateTask.EditProfileField.TAGLINE, await(saved)[1]);

        Recorder<ProfileUpdateTask.ProfileUpdateListener> invalid = recorder(ProfileUpdateTask.ProfileUpdateListener.class);
        // The server checks the email format and answers with its own code.
        new ProfileUpdateTask(invalid.listener, ProfileUpdateTask.EditProfileField.EMAIL).execute("not an email");
        assertEquals(StatusModel.INVALID_CODE_EMAIL_INVALID, await(invalid)[1]);

        // Replacing the stored token makes the next authenticated call fail with the invalid-token
        // code.
        Norratia.getSharedPreferences().edit().putString("NorratiaAuthToken", "expired").apply();
        Recorder<LoadUserTask.UserListener> user = recorder(LoadUserTask.UserListener.class);
        new LoadUserTask(user.listener, alice).execute();
        Object[] call = await(user);
        assertEquals("onUserLoadFailed", call[0]);
        assertEquals(StatusModel.ERROR_INVALID_USER_TOKEN, call[1]);
    }

    @Test
    public void feedsPageInTheirSortOrderAndReportAnUnreachableServer() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            // Views equal the index except video 3, which gets 1000, so MOST_VIEWED puts it first;
            // timestamps fall one second apart.
            server.addVideo(alice, "video " + i, false, i == 3 ? 1000 : i, now - i * 1000);
        }
        server.addUnclaimedVideo(NorratiaInitializer.getAppDeviceId(), "mine");

        List<VideoModel> videos = new ArrayList<VideoModel>();
        Recorder<VideoFeedTask.FeedListener> first = recorder(VideoFeedTask.FeedListener.class);
        new VideoFeedTask(videos, first.listener, VideoFeedTask.FeedType.GAME, null, FeedSortOrder.MOST_VIEWED, null).execute();
        Object[] call = await(first);
        // Element 3 is the total of 12, while the first page adds 10 to the list and element 2
        // holds the cursor for the next one.
        assertEquals(12, call[3]);
        assertEquals(10, videos.size());
        assertEquals("video 3", videos.get(0).title);

        Recorder<VideoFeedTask.FeedListener> second = recorder(VideoFeedTask.FeedListener.class);
        // Passing the cursor appends the last 2 videos to the same list, and a null cursor in
        // reply means no page follows.
        new VideoFeedTask(videos, second.listener, VideoFeedTask.FeedType.GAME, null, FeedSortOrder.MOST_VIEWED, (String) call[2]).execute();
        assertNull(await(second)[2]);
        assertEquals(12, videos.size());

        List<VideoModel> unclaimed = new ArrayList<VideoModel>();
        Recorder<VideoFeedTask.FeedListener> account = recorder(VideoFeedTask.FeedListener.class);
        // The account feed of a signed-out device returns its unclaimed video.
        new VideoFeedTask(unclaimed, account.listener, VideoFeedTask.FeedType.ACCOUNT, null, FeedSortOrder.RECENT, null).execute();
        await(account);
        assertEquals("mine", unclaimed.get(0).title);

        server.stop();
        // With the server stopped, the feed ends in onError with no status.
        Recorder<VideoFeedTask.FeedListener> offline = recorder(VideoFeedTask.FeedListener.class);
        new VideoFeedTask(new ArrayList<VideoModel>(), offline.listener, VideoFeedTask.FeedType.USER, alice, FeedSortOrder.RECENT, null).execute();
        call = await(offline);
        assertEquals("onError", call[0]);
        assertNull(call[1]);
    }

    @Test
    public void ownersDeleteAndHideTheirVideosOnly() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        String own = server.addVideo(alice, "own", false, 0, 1);
        String other = server.addVideo(bob, "other", false, 0, 2);
        String spare = server.addVideo(alice, "spare", false, 0, 3);
        signIn("alice");

        Recorder<VideoVisibilityTask.VisibilityListener> hide = recorder(VideoVisibilityTask.VisibilityListener.class);
        // Alice can hide her own video but not bob's.
        new VideoVisibilityTask(hide.listener, VideoVisibilityTask.Visibility.PRIVATE, video(own)).execute();
        assertEquals("onSucceeded", await(hide)[0]);
        Recorder<VideoVisibilityTask.VisibilityListener> hideOther = recorder(VideoVisibilityTask.VisibilityListener.class);
        new VideoVisibilityTask(hideOther.listener, VideoVisibilityTask.Visibility.PRIVATE, video(other)).execute();
        assertEquals("onFailed", await(hideOther)[0]);

        Recorder<VideoDeleteTask.DeleteListener> delete = recorder(VideoDeleteTask.DeleteListener.class);
        new VideoDeleteTask(delete.listener, video(own)).execute();
        assertEquals("onVideoDeleted", await(delete)[0]);
        Recorder<VideoDeleteTask.DeleteListener> deleteOther = recorder(VideoDeleteTask.DeleteListener.class);
        // Deleting bob's video is refused with status 405 in element 2.
        new VideoDeleteTask(deleteOther.listener, video(other)).execute();
        Object[] call = await(deleteOther);
        assertEquals("onDeleteError", call[0]);
        assertEquals(405, ((StatusModel) call[2]).status_code);

        List<VideoModel> left = new ArrayList<VideoModel>();
        Recorder<VideoFeedTask.FeedListener> feed = recorder(VideoFeedTask.FeedListener.class);
        // Bob's video and "spare" remain, and "spare" leads because its timestamp of 3 is the
        // newest under RECENT.
        new VideoFeedTask(left, feed.listener, VideoFeedTask.FeedType.GAME, null, FeedSortOrder.RECENT, null).execute();
        await(feed);
        assertEquals(2, left.size());
        assertEquals(spare, left.get(0).video_id);
    }

    @Test
    public void followsLikesAndCommentsKeepTheirStatePerViewer() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        String clip = server.addVideo(bob, "clip", false, 0, 1);
        String bobsComment = server.addComment(bob, clip, "first");
        signIn("alice");

        Recorder<FollowTask.FollowListener> follow = recorder(FollowTask.FollowListener.class);
        // Following bob is stored on the server; unfollowing a user with no id ends in the failure
        // callback.
        new FollowTask(follow.listener, FollowTask.FollowAction.FOLLOW, user(bob)).execute();
        assertEquals("onFollowUnfollowSuccess", await(follow)[0]);
        assertTrue(server.isFollowing(alice, bob));
        Recorder<FollowTask.FollowListener> noId = recorder(FollowTask.FollowListener.class);
        new FollowTask(noId.listener, FollowTask.FollowAction.UNFOLLOW, user(null)).execute();
        assertEquals("onFollowUnfollowFailure", await(noId)[0]);

        List<UserModel> followers = new ArrayList<UserModel>();
        Recorder<LoadUserListTask.UserListListener> list = recorder(LoadUserListTask.UserListListener.class);
        // The first page of bob's followers holds only alice, and element 2 is the count.
        new LoadUserListTask(followers, list.listener, LoadUserListTask.ListType.FOLLOWERS, null).execute(bob);
        assertEquals(1, await(list)[2]);
        assertEquals("alice", followers.get(0).username);

        Recorder<LikeTask.LikeListener> like = recorder(LikeTask.LikeListener.class);
        // A like raises the server's count to 1; unliking an unknown video fails.
        new LikeTask(like.listener, LikeTask.LikeAction.LIKE).execute(clip);
        assertEquals("onSucceeded", await(like)[0]);
        assertEquals(1, server.likeCount(clip));
        Recorder<LikeTask.LikeListener> missing = recorder(LikeTask.LikeListener.class);
        new LikeTask(missing.listener, LikeTask.LikeAction.UNLIKE).execute("v404");
        assertEquals("onFailed", await(missing)[0]);

        Recorder<AddCommentTask.AddCommentListener> add = recorder(AddCommentTask.AddCommentListener.class);
        new AddCommentTask(add.listener, clip, "alice", "nice").execute();
        // The added comment comes back as a model carrying alice's username.
        CommentModel added = (CommentModel) await(add)[1];
        assertEquals("alice", added.username);

        List<CommentModel> comments = new ArrayList<CommentModel>();
        Recorder<LoadCommentsTask.CommentsListener> load = recorder(LoadCommentsTask.CommentsListener.class);
        // Bob's "first" comes before alice's "nice", and element 2 counts both.
        new LoadCommentsTask(comments, load.listener, clip, null).execute();
        assertEquals(2, await(load)[2]);
        assertEquals("nice", comments.get(1).text);

        Recorder<DeleteCommentTask.DeleteCommentListener> deleteOthers = recorder(DeleteCommentTask.DeleteCommentListener.class);
        // A model with only bob's comment id; alice deleting it fails, while deleting her own
        // returns that same model in element 1.
        CommentModel first = new CommentModel();
        first.id = bobsComment;
        new DeleteCommentTask(deleteOthers.listener, first).execute();
        assertEquals("onFailed", await(deleteOthers)[0]);
        Recorder<DeleteCommentTask.DeleteCommentListener> deleteOwn = recorder(DeleteCommentTask.DeleteCommentListener.class);
        new DeleteCommentTask(deleteOwn.listener, added).execute();
        assertEquals(added, await(deleteOwn)[1]);
    }

    @Test
    public void notificationsCountUnreadUntilReadAndOpenTheirTarget() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        // Bob following alice gives her one unread notification.
        server.follow(bob, alice);
        signIn("alice");

        Recorder<LoadBadgeCountTask.BadgeCountListener> badge = recorder(LoadBadgeCountTask.BadgeCountListener.class);
        new LoadBadgeCountTask(badge.listener).execute();
        assertEquals(1, await(badge)[1]);

        List<NotificationModel> notifications = new ArrayList<NotificationModel>();
        Recorder<LoadNotificationsTask.NotificationsListener> list = recorder(LoadNotificationsTask.NotificationsListener.class);
        new LoadNotificationsTask(notifications, list.listener, null).execute();
        assertEquals("onPageLoaded", await(list)[0]);
        NotificationModel note = notifications.get(0);
        // The follow notification points at a user rather than a video.
        assertEquals(NotificationModel.Action.Type.USER, note.action.action_type);

        Recorder<ReadNotificationTask.NotificationListener> read = recorder(ReadNotificationTask.NotificationListener.class);
        new ReadNotificationTask(read.listener, note).execute();
        // Marking it read drops the unread count to 0.
        assertEquals("onSucceeded", await(read)[0]);
        Recorder<LoadBadgeCountTask.BadgeCountListener> after = recorder(LoadBadgeCountTask.BadgeCountListener.class);
        new LoadBadgeCountTask(after.listener).execute();
        assertEquals(0, await(after)[1]);

        Recorder<LoadNotificationDetailTask.NotificationDetailListener> detail =
                recorder(LoadNotificationDetailTask.NotificationDetailListener.class);
        // The detail for the notification's user id and type resolves to bob.
        new LoadNotificationDetailTask(detail.listener, note.action.user_id, note.action.action_type).execute();
        assertEquals("bob", ((NotificationDetailModel) await(detail)[2]).user.username);

        // With no token stored, the badge load fails.
        Norratia.getSharedPreferences().edit().remove("NorratiaAuthToken").apply();
        Recorder<LoadBadgeCountTask.BadgeCountListener> signedOut = recorder(LoadBadgeCountTask.BadgeCountListener.class);
        new LoadBadgeCountTask(signedOut.listener).execute();
        assertEquals("onFailed", await(signedOut)[0]);
    }

    @Test
    public void theAuthCenterTellsListenersOfASignInWrittenToThePreferences() {
        List<String> events = new ArrayList<String>();
        // Records username updates and sign-in changes as plain strings.
        AuthListener listener = new AuthListener() {
            @Override
            public void onUsernameUpdate(String username) {
                events.add("name " + username);
            }

            @Override
            public void onAuthChange(String username, boolean signedIn) {
                events.add(username + " " + signedIn);
            }
        };
        Norratia.getAuthCenter().addListener(listener);
        // Writing both preference keys is reported as alice's name and as alice signed in.
        Norratia.getSharedPreferences().edit().putString("NorratiaUsername", "alice")
                .putString("NorratiaAuthToken", "token").apply();
        waitUntil(() -> events.contains("alice true"));
        assertTrue(events.contains("name alice"));

        // Removing both keys is still reported under alice's name, now with signedIn false.
        Norratia.getSharedPreferences().edit().remove("NorratiaUsername").remove("NorratiaAuthToken").apply();
        waitUntil(() -> events.contains("alice false"));
        // After removal a new token write adds no events; settle lets pending work run before the
        // count is compared.
        Norratia.getAuthCenter().removeListener(listener);
        int heard = events.size();
        Norratia.getSharedPreferences().edit().putString("NorratiaAuthToken", "again").apply();
        settle();
        assertEquals(heard, events.size());
    }
}
