/*
 * Checks the tabbed main screen, the video feed on its first pager page and the sort-order filter,
 * using real views through the SdkTest helpers. The tests run against a server that is seeded
 * before each test. seed resets the feed's static sort order before seeding, so each test starts
 * from trending whatever an earlier test chose. The feed tests rely on the seeded data: twelve
 * videos with one liked, shown ten rows at first, with the rest fetched on scrolling to the end.
 */
package com.norratia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norratia.android.SdkTest;
import com.norratia.android.server.params.feed.FeedSortOrder;
import com.norratia.android.ui.account.FeedFilterFragment;
import com.norratia.android.ui.account.VideoFeedFragment;
import com.norratia.android.ui.account.VideoPlayerFragment;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The tab screen, the Watch feed and its filter. */
public class MainScreenTest extends SdkTest {
    /**
     * Id of the uploader of every seeded video. Each seedVideos call sets it anew, and the badge
     * test reads it to add a follower.
     */
    private String alice;

    @Before
    public void seed() {
        // feedType is static and the filter test changes it, so it must be reset before any launch
        // or the first row of the next test would depend on test order.
        VideoFeedFragment.feedType = FeedSortOrder.TRENDING;
        seedVideos(server);
    }

    /**
     * Takes the server as a parameter because the error test restarts the server and must seed the
     * new instance.
     */
    private void seedVideos(StubServer server) {
        alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            // Clip i is created i minutes before now with i*10 as its count argument. The tests
            // expect clip 5, the only liked one, first in trending order, and clip 11 first when
            // sorted by most viewed.
            String video = server.addVideo(alice, "clip " + i, false, i * 10, now - i * 60000);
            if (i == 5) {
                server.like(bob, video);
            }
        }
    }

    /**
     * Looked up on every call because the feed's views are rebuilt after leaving the screen and
     * coming back.
     */
    private ListView watchList() {
        return find(page(0), "list");
    }

    /**
     * A pull to refresh: press near the top at y=5, drag 295 pixels down to y=300 within 50 ms,
     * then release. All three events share the down time t.
     */
    private void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    @Test
    public void tabsFollowTheModeTheFilterShowsOnWatchAndTheBadgeWhenSignedIn() {
        // DEFAULT_MODE shows three tabs. The filter is invisible but still laid out on the first
        // tab, and the badge container has zero width because nobody is signed in.
        launch(NorratiaActivity.DEFAULT_MODE);
        View root = activity.getWindow().getDecorView();
        assertEquals(Arrays.asList("SHARE", "WATCH", "PROFILE"), texts(find(root, "tabbar_tabs")));
        assertEquals(View.INVISIBLE, find(root, "tabbar_filter").getVisibility());
        assertEquals(0, find(root, "tabbar_notifs_container").getLayoutParams().width);
        // Clicking the second tab moves the pager to index 1, marks that tab selected and reveals
        // the filter.
        click(((ViewGroup) find(root, "tabbar_tabs")).getChildAt(1));
        assertEquals(1, ((android.support.v4.view.ViewPager) find(root, "pager")).getCurrentItem());
        assertTrue(((ViewGroup) find(root, "tabbar_tabs")).getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, find(root, "tabbar_filter").getVisibility());
        click(find(root, "tabbar_back"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        settle();

        // Without the host's extras the screen can't be set up: it closes, and ends cleanly.
        ActivityController<NorratiaActivity> bare = Robolectric.buildActivity(NorratiaActivity.class,
                new Intent(host, NorratiaActivity.class)).setup();
        assertTrue(bare.get().isFinishing());
        bare.pause().stop().destroy();

        // A one-letter label is narrower than its text size, and still fits its tab.
        View label = new TabBuilder().setActivity(host).setText("x").build().getDisplayView();
        label.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // The builder upper-cases the label, so "x" is shown as "X".
        assertEquals("X", ((TextView) label).getText().toString());

        // This follow, added to the like seeded on clip 5, gives the uploader two notifications,
        // which is the count the badge must show.
        String bob = server.addUser("bobby", "bobby@example.com", "password1");
        server.follow(bob, alice);
        signIn("alice");
        // WATCH_ONLY_MODE drops the first tab, so the filter is visible from the start.
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        root = activity.getWindow().getDecorView();
        assertEquals(Arrays.asList("WATCH", "PROFILE"), texts(find(root, "tabbar_tabs")));
        assertEquals(View.VISIBLE, find(root, "tabbar_filter").getVisibility());
        TextView badge = find(root, "tabbar_notifs");
        // The count arrives asynchronously, so the badge is polled instead of read at once.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void theWatchFeedPagesRefreshesAfterAnErrorAndOpensThePlayer() {
        // Stopping the server first makes the initial load fail, and the feed reports that as a
        // text row inside the list.
        server.stop();
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        ListView list = watchList();
        waitUntil(() -> texts(list).contains("Couldn't load the videos. Pull down to retry."));

        // A fresh server on the same port is seeded again and a pull retries the load. Ten rows
        // form the first page, led by clip 5 in trending order.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        seedVideos(server);
        pull(list);
        waitUntil(() -> rows(list) == 10);
        assertEquals("clip 5", texts(list).get(0));

        // Leaving while the next page loads cancels it; back on the feed, it loads again.
        list.setSelection(9);
        // Laying out the selection makes the last row visible, which starts loading the next page
        // before the screen is left.
        layOut(list);
        leaveAndReturn();
        ListView again = watchList();
        again.setSelection(9);
        // The rebuilt list must fetch the second page again and end with all twelve rows.
        waitUntil(() -> rows(again) == 12);
        settle();
        // Once every video is loaded, no footer row remains.
        assertEquals(0, again.getFooterViewsCount());

        // With a null view, the click acts on position 0 alone and opens the player for the first
        // video.
        again.performItemClick(null, 0, 0);
        settle();
        assertTrue(screen() instanceof VideoPlayerFragment);
    }

    @Test
    public void theFilterHighlightsTheCurrentOrderAndReloadsTheFeedInTheChosenOne() {
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        // Both pages are loaded before filtering, so the later wait for exactly 10 rows checks
        // that the reload replaced the list instead of appending to it.
        waitUntil(() -> rows(watchList()) == 10);
        watchList().setSelection(9);
        waitUntil(() -> rows(watchList()) == 12);
        click(find(activity.getWindow().getDecorView(), "tabbar_filter"));
        assertTrue(screen() instanceof FeedFilterFragment);
        ViewGroup picker = find(screen().getView(), "feedFilterPicker");
        // Four sort orders are offered. Only Trending, the current one, gets white text and the
        // first background colour; the others share the dark text and the grey background.
        assertEquals(4, picker.getChildCount());
        TextView mostViewed = null;
        for (int i = 0; i < picker.getChildCount(); i++) {
            TextView button = (TextView) picker.getChildAt(i);
            boolean current = button.getText().toString().equals("Trending");
            assertEquals(current ? Color.WHITE : Color.parseColor("#37484c"), button.getCurrentTextColor());
            // Each button is drawn into a bitmap and pixel (2,2), just inside the corner, is
            // sampled, so the test checks the background the button actually paints.
            Bitmap drawn = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(drawn));
            assertEquals(current ? 0xff3f9c78 : 0xffcccccc, drawn.getPixel(2, 2));
            if (button.getText().toString().equals("Most viewed")) {
                mostViewed = button;
            }
        }
        // Choosing an order sets the static feedType at once. The feed then reloads from its first
        // page with clip 11, the largest count, on top.
        click(mostViewed);
        assertEquals(FeedSortOrder.MOST_VIEWED, VideoFeedFragment.feedType);
        waitUntil(() -> rows(watchList()) == 10 && texts(watchList()).get(0).equals("clip 11"));
        // Paging must keep the chosen order and still reach all twelve videos.
        watchList().setSelection(9);
        waitUntil(() -> rows(watchList()) == 12);
    }
}
