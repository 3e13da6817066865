/*
 * Runs DeleteTask and ReportTask the way a host application would and checks their callbacks and
 * the server's state. The finish helper waits until an AsyncTask reaches FINISHED, and gameVideos
 * runs one RECENT game-feed page to list the video ids still on the server. Listener calls are
 * appended to the shared calls list, so each assertion sees every callback made so far, in order.
 */
package com.norratia.android.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.norratia.android.SdkTest;
import com.norratia.android.server.common.types.ReportTarget;
import com.norratia.android.server.model.sdk.VideoModel;
import com.norratia.android.server.params.feed.FeedSortOrder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DeleteTask and ReportTask as a host calls them. */
public class PublicCallsTest extends SdkTest {
    /**
     * Callback log shared by the listeners of one test; JUnit creates a new instance, and so an
     * empty list, for each test.
     */
    private final List<String> calls = new ArrayList<String>();

    private void finish(AsyncTask<?, ?, ?> task) {
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * Collects ids from the first feed page only; the recorder's listener is passed but only the
     * filled list is used.
     */
    private List<String> gameVideos() {
        List<VideoModel> videos = new ArrayList<VideoModel>();
        finish(new VideoFeedTask(videos, recorder(VideoFeedTask.FeedListener.class).listener,
                VideoFeedTask.FeedType.GAME, null, FeedSortOrder.RECENT, null).execute());
        List<String> ids = new ArrayList<String>();
        for (VideoModel video : videos) {
            ids.add(video.video_id);
        }
        return ids;
    }

    @Test
    public void deleteRemovesTheOwnVideoAndCallsBackOnlyOnSuccess() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        String own = server.addVideo(alice, "own", false, 0, 1);
        String other = server.addVideo(bob, "other", false, 0, 2);
        signIn("alice");

        // Deleting her own video calls back once; deleting bob's video adds no callback and leaves
        // it on the server as the only game video.
        finish(new DeleteTask(() -> calls.add("deleted")).execute(own));
        assertEquals(Arrays.asList("deleted"), calls);
        finish(new DeleteTask(() -> calls.add("deleted other")).execute(other));
        assertEquals(Arrays.asList("deleted"), calls);
        assertEquals(Arrays.asList(other), gameVideos());
    }

    @Test
    public void reportsReachTheServerAndAnEmptyEmailFailsWithoutARequest() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String clip = server.addVideo(alice, "clip", false, 0, 1);
        ReportTarget target = new ReportTarget(ReportTarget.Kind.VIDEO, clip);
        // Records the target id with the failure status code, or "null" when there is no status.
        ReportTask.ReportListener listener = (t, status) -> calls.add(t.id + " " + (status == null ? null : status.status_code));

        // A successful report reaches the server and fires no callback, so the listener hears only
        // failures.
        finish(new ReportTask(listener, target).execute("me@example.com"));
        assertEquals(Arrays.asList("VIDEO " + clip + " me@example.com"), server.reports());
        assertTrue(calls.isEmpty());

        // An empty email fails with no status and sends nothing, which the final count of one
        // report confirms.
        finish(new ReportTask(listener, target).execute(""));
        assertEquals(Arrays.asList(clip + " null"), calls);
        ReportTarget missing = new ReportTarget(ReportTarget.Kind.COMMENT, "c404");
        // Reporting an unknown comment fails with the server's 404.
        finish(new ReportTask(listener, missing).execute("me@example.com"));
        assertEquals(Arrays.asList(clip + " null", "c404 404"), calls);
        assertEquals(1, server.reports().size());
    }
}
