/*
 * Tests the video player fragment opened from the feed and the separate replay activity. The
 * helpers read state the views do not show directly: playing asks Robolectric's VideoView shadow,
 * controller reads the private mediaController field by reflection, and dialogTitle inspects the
 * latest alert dialog. The main test takes one player through playback, control toggling, comment
 * paging, posting, deleting and liking, then the error dialogs after the server stops. Its steps
 * must run in this order, since each relies on the server and list state the previous step left.
 */
package com.norratia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norratia.android.SdkTest;
import com.norratia.android.ui.account.BasePlayerFragment;
import com.norratia.android.ui.account.VideoPlayerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The video player opened from the Watch feed, and the replay activity. */
public class PlayerTest extends SdkTest {
    /** The URI of the video that the player below root has started. */
    private static String playing(View root) {
        // The video view is the first child of its container. The result is null unless the
        // shadow's state is START, so a video that is set but not started does not count.
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) find(root, "videoSurfaceContainer")).getChildAt(0));
        return video.getCurrentVideoState() == ShadowVideoView.START ? video.getVideoURIString() : null;
    }

    private static MediaController controller(Object fragment) throws Exception {
        // The field is looked up on BasePlayerFragment itself, so this works for any subclass
        // instance passed in; setAccessible lifts the private access check.
        java.lang.reflect.Field field = BasePlayerFragment.class.getDeclaredField("mediaController");
        field.setAccessible(true);
        return (MediaController) field.get(fragment);
    }

    /**
     * A down and an up 10 ms apart at (10,10) with no movement, delivered straight to the view as
     * a plain tap.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The row of the comment with that text, or null. */
    private static View row(ListView list, String text) {
        // Only the children currently attached to the list are searched, so a comment scrolled out
        // of view also yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String dialogTitle() {
        // Null when there is no dialog or the latest one is no longer showing, so a waitUntil on
        // the title keeps polling until a new dialog appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getTitle()) : null;
    }

    @Test
    public void thePlayerPlaysTogglesControlsPagesCommentsAndChangesTheLike() throws Exception {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        // Twelve comments, and only the second is by the user who signs in, so only that row
        // should offer a delete button.
        String clip = server.addVideo(bob, "clip", false, 0, 1);
        for (int i = 0; i < 12; i++) {
            server.addComment(i == 1 ? alice : bob, clip, "comment " + i);
        }
        signIn("alice");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        ListView feed = find(page(0), "list");
        waitUntil(() -> rows(feed) == 1);
        feed.performItemClick(null, 0, 0);
        settle();
        VideoPlayerFragment player = (VideoPlayerFragment) screen();
        View root = player.getView();
        // The player takes video/<id>.mp4 from the server's base URL and starts it as soon as it
        // opens.
        assertEquals(server.baseUrl() + "video/" + clip + ".mp4", playing(root));

        assertFalse(controller(player).isShowing());
        // Each tap on the player toggles the media controller, which starts hidden.
        tap(root);
        assertTrue(controller(player).isShowing());
        tap(root);
        assertFalse(controller(player).isShowing());

        ListView list = find(root, "intermediateBottom");
        // Comments load ten at a time. Selecting index 10 scrolls past the end and fetches the
        // remaining two.
        waitUntil(() -> rows(list) == 10);
        assertEquals(View.VISIBLE, find(row(list, "comment 1"), "deleteComment").getVisibility());
        assertEquals(View.GONE, find(row(list, "comment 0"), "deleteComment").getVisibility());
        list.setSelection(10);
        waitUntil(() -> rows(list) == 12);

        EditText input = find(root, "commentInput");
        // An empty input is rejected with an error on the field, and no comment is added.
        click(find(root, "postComment"));
        assertEquals("Write a comment first", String.valueOf(input.getError()));
        input.setText("mine");
        click(find(root, "postComment"));
        waitUntil(() -> rows(list) == 13);
        // The new comment is the thirteenth row. Scrolling to it attaches its view so that row can
        // find it.
        list.setSelection(13);
        settle();
        click(find(row(list, "mine"), "deleteComment"));
        waitUntil(() -> rows(list) == 12);
        assertEquals(null, row(list, "mine"));

        TextView likes = find(root, "likeCount");
        // The label uses the singular for one and the plural otherwise. The server's count is
        // polled first, then settle lets the UI apply the response.
        assertEquals("0 likes", likes.getText().toString());
        click(find(root, "likeButton"));
        waitUntil(() -> server.likeCount(clip) == 1);
        settle();
        assertEquals("1 like", likes.getText().toString());
        click(find(root, "likeButton"));
        waitUntil(() -> server.likeCount(clip) == 0);
        settle();
        assertEquals("0 likes", likes.getText().toString());

        // With the server down, a like fails: a titled dialog appears and the toggle goes back to
        // unchecked. A failed post shows its own dialog.
        server.stop();
        click(find(root, "likeButton"));
        waitUntil(() -> "Couldn't change the like".equals(dialogTitle()));
        assertFalse(((android.widget.ToggleButton) find(root, "likeButton")).isChecked());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        input.setText("offline");
        click(find(root, "postComment"));
        waitUntil(() -> "Couldn't post the comment".equals(dialogTitle()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Reopening the player from the feed while the server is still down shows the comment load
        // error inside the comment list.
        activity.getSupportFragmentManager().popBackStack();
        settle();
        ((ListView) find(page(0), "list")).performItemClick(null, 0, 0);
        settle();
        waitUntil(() -> texts(find(screen().getView(), "intermediateBottom")).contains("Couldn't load the comments."));
    }

    @Test
    public void theReplayActivityPlaysItsUrlAndRecordsBackAndWithoutOneShowsNothing() {
        String url = server.baseUrl() + "video/replay.mp4";
        // The activity takes its video from the url extra; the second launch below passes no
        // extra.
        Intent intent = new Intent(host, ReplayActivity.class).putExtra("url", url);
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        settle();
        View root = replay.findViewById(1234321);
        assertEquals(url, playing(root));
        // The replay screen hides the comment area.
        assertEquals(View.GONE, find(root, "intermediateBottom").getVisibility());
        // getBackPressed reports whether back was pressed; pressing back also finishes the
        // activity.
        assertFalse(replay.getBackPressed());
        replay.onBackPressed();
        assertTrue(replay.getBackPressed());
        assertTrue(replay.isFinishing());

        // Without a url extra, the activity still sets up but adds no video view to the container.
        replay = Robolectric.buildActivity(ReplayActivity.class, new Intent(host, ReplayActivity.class)).setup().get();
        assertEquals(0, ((ViewGroup) find(replay.findViewById(1234321), "videoSurfaceContainer")).getChildCount());
    }
}
