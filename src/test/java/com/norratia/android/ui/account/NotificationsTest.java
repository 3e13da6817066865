/*
 * Tests the notifications list reached by tapping the badge, and row reuse in NotificationAdapter.
 * The first test seeds one follow and one like for the signed-in user. It checks the row text with
 * bold names, the thumbnails and the unread background, and that opening a row marks it read and
 * opens the player or the user's video list. It also checks that the badge switches to its zero
 * view once everything is read. The second test drives the adapter directly with models built by
 * hand.
 */
package com.norratia.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norratia.android.SdkTest;
import com.norratia.android.server.model.sdk.NotificationModel;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.ui.NorratiaActivity;
import com.norratia.android.ui.adapter.NotificationAdapter;
import com.norratia.android.ui.helpers.BoldSpan;

import org.junit.Test;

import java.util.Arrays;

/** The notifications opened from the badge. */
public class NotificationsTest extends SdkTest {
    /**
     * Rows are expected to have a plain colour background; the cast fails for any other drawable.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void notificationsShowBoldNamesAndOpenTheirTargetOnceRead() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        String bob = server.addUser("bob", "bob@example.com", "password1");
        String clip = server.addVideo(alice, "speed run", false, 0, System.currentTimeMillis());
        server.follow(bob, alice);
        server.like(bob, clip);
        signIn("alice");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        View root = activity.getWindow().getDecorView();
        // One like plus one follow gives 2, and the badge is polled until that count arrives.
        waitUntil(() -> "2".contentEquals(((TextView) find(root, "tabbar_notifs")).getText()));

        click(find(root, "tabbar_notifs_container"));
        // The badge opens the notifications inside ProfileFragment.
        assertTrue(screen() instanceof ProfileFragment);
        ListView list = find(screen().getView(), "list");
        waitUntil(() -> rows(list) == 2);
        settle();
        // The like is listed first and the follow second.
        View liked = list.getChildAt(0);
        View followed = list.getChildAt(1);
        Spanned text = (Spanned) ((TextView) find(liked, "notifText")).getText();
        assertEquals("bob liked your video speed run", text.toString());
        BoldSpan[] bold = text.getSpans(0, text.length(), BoldSpan.class);
        // Two bold spans; the first covers exactly the name of the user who acted.
        assertEquals(2, bold.length);
        assertEquals("bob", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        // The age uses the short form, either "just now" or a single-digit number of seconds.
        assertTrue(((TextView) find(liked, "notifTimestamp")).getText().toString().matches("just now|\\ds"));
        // Only the video notification shows a thumbnail.
        assertEquals(View.VISIBLE, find(liked, "notifThumbnail").getVisibility());
        assertEquals(View.GONE, find(followed, "notifThumbnail").getVisibility());
        // #f3f3f3 marks an unread row; after it is opened, the row turns #dddddd.
        assertEquals(Color.parseColor("#f3f3f3"), background(liked));

        list.performItemClick(liked, 0, 0);
        waitUntil(() -> screen() instanceof VideoPlayerFragment);
        activity.getSupportFragmentManager().popBackStack();
        settle();
        ListView again = find(screen().getView(), "list");
        assertEquals(Color.parseColor("#dddddd"), background(again.getChildAt(0)));

        // Opening the follow shows the follower's video list, with their name in the header.
        again.performItemClick(again.getChildAt(1), 1, 0);
        waitUntil(() -> screen() instanceof ProfileVideoListFragment);
        assertEquals("bob", ((TextView) find(screen().getView(), "header_text")).getText().toString());

        // Both screens are popped to return to the tabs. With everything read, the badge switches
        // to its zero view and the count is hidden.
        activity.getSupportFragmentManager().popBackStack();
        activity.getSupportFragmentManager().popBackStack();
        settle();
        waitUntil(() -> find(root, "tabbar_zero_notifs").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(root, "tabbar_notifs").getVisibility());
    }

    @Test
    public void aRowReusedForANotificationWithoutAUserDropsTheLetterItShowed() {
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        NotificationModel followed = new NotificationModel();
        followed.icon_user = new UserModel();
        followed.icon_user.username = "bob";
        NotificationModel fromTheGame = new NotificationModel();
        NotificationAdapter adapter = new NotificationAdapter(activity, 0, Arrays.asList(followed, fromTheGame));
        // The follow row shows the user's initial, upper-cased.
        View row = adapter.getView(0, null, null);
        assertEquals("B", ((TextView) find(row, "profileLetter")).getText().toString());
        // The first row is passed back as convertView for a model with no icon_user, so the
        // adapter must clear the letter instead of leaving "B".
        assertEquals("", ((TextView) find(adapter.getView(1, row, null), "profileLetter")).getText().toString());
    }
}
