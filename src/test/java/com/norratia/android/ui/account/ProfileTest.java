/*
 * Drives the account screens against a seeded server to check the signed-in user's own profile,
 * another user's profile, and the follower and following lists. Before each test, alice and bob
 * are created, alice gets two public videos five seconds apart, bob gets one, and bob follows
 * alice, so alice's header reads one follower. Each test signs in, launches in watch-only mode,
 * waits for rows, then clicks row buttons and checks the text shown. Stopping the server late in a
 * test makes the next action fail with a dialog, which dialogTitle reads.
 */
package com.norratia.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norratia.android.Norratia;
import com.norratia.android.SdkTest;
import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.NorratiaActivity;
import com.norratia.android.ui.views.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The own profile, another user's profile, and the follow lists. */
public class ProfileTest extends SdkTest {
    /**
     * User ids returned by addUser, assigned again before every test by seed.
     */
    private String alice;
    private String bob;

    @Before
    public void seed() {
        alice = server.addUser("alice", "alice@example.com", "password1");
        bob = server.addUser("bob", "bob@example.com", "password1");
        server.addVideo(alice, "alice one", false, 5, System.currentTimeMillis() - 5000);
        server.addVideo(alice, "alice two", false, 5, System.currentTimeMillis());
        server.addVideo(bob, "bob's clip", false, 5, System.currentTimeMillis());
        // server.follow(a, b) makes a follow b, as the later isFollowing(bob, fan10) check after
        // bob taps follow confirms.
        server.follow(bob, alice);
    }

    /**
     * In watch-only mode the profile tab is page 1; the list is looked up on every call rather
     * than cached, so calls after leaveAndReturn reach the list then on screen.
     */
    private ListView profileList() {
        return find(page(1), "list");
    }

    /**
     * Scans only the children the ListView has laid out, matching any text inside the row, so rows
     * scrolled out of view are not found; the error lists the visible texts.
     */
    private View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Reads the latest alert dialog's title; callers first wait for a dialog to exist, since there
     * is nothing to read before one is shown.
     */
    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void theOwnProfileListsItsVideosAndDeletesOrHidesThem() {
        signIn("alice");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        ListView list = profileList();
        // Alice's two seeded videos fill two rows once the profile load completes.
        waitUntil(() -> rows(list) == 2);
        settle();
        assertEquals("alice", ((TextView) find(list, "profileName")).getText().toString());
        // Reads "1 follower" because seed made bob follow alice, and a count of one takes the
        // singular.
        assertEquals("1 follower", ((TextView) find(list, "followersCount")).getText().toString());
        assertEquals("2", ((TextView) find(list, "videosCount")).getText().toString());
        assertEquals(View.VISIBLE, find(list, "profileSettings").getVisibility());

        // "alice two" is public, so its button offers the opposite action.
        Button visibility = find(row(list, "alice two"), "videoVisibility");
        assertEquals("Make private", visibility.getText().toString());
        click(visibility);
        // The row is looked up again inside the condition, so the check reads whichever view the
        // list shows after the change.
        waitUntil(() -> ((Button) find(row(list, "alice two"), "videoVisibility")).getText().toString().equals("Make public"));

        // Deleting "alice one" leaves a single row.
        click(find(row(list, "alice one"), "deleteVideo"));
        waitUntil(() -> rows(list) == 1);

        // With the server down, the next delete fails and surfaces as a titled dialog.
        server.stop();
        click(find(row(list, "alice two"), "deleteVideo"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Couldn't delete the video", dialogTitle());
    }

    @Test
    public void theOwnProfilePagesAgainAfterLeavingDuringALoad() {
        // Ten older videos bring alice to 12, enough for a first page of 10 and a second of 2; the
        // extra offset of 10000 ms keeps them behind the two seeded ones.
        for (int i = 0; i < 10; i++) {
            server.addVideo(alice, "alice " + i, false, 5, System.currentTimeMillis() - 10000 - i);
        }
        signIn("alice");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        waitUntil(() -> rows(profileList()) == 10);
        // Scrolling to the end asks for the next page, and leaving at once interrupts that load;
        // after returning, scrolling again must still bring in the last two rows.
        profileList().setSelection(10);
        layOut(profileList());
        leaveAndReturn();
        profileList().setSelection(10);
        waitUntil(() -> rows(profileList()) == 12);
    }

    @Test
    public void aUserWithoutVideosSeesTheEmptyMessageAndAnInvalidTokenSignsOut() {
        String carol = server.addUser("carol", "carol@example.com", "password1");
        signIn("carol");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        // Carol has no videos, so the profile shows its empty message instead of rows.
        waitUntil(() -> texts(profileList()).contains("No videos uploaded yet."));

        // An unknown token makes the next profile load fail, which shows the retry text and ends
        // the session.
        Norratia.getSharedPreferences().edit().putString("NorratiaAuthToken", "revoked").apply();
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        waitUntil(() -> texts(profileList()).contains("Couldn't load the profile. Pull down to retry."));
        assertFalse(SessionManager.getInstance().isSignedIn());
    }

    @Test
    public void followListsPageFollowAndOpenAnotherUsersProfile() {
        String lastFan = null;
        // Eleven fans plus bob give alice 12 followers, so her follower list pages as 10 then 2.
        for (int i = 0; i < 11; i++) {
            lastFan = server.addUser("fan" + i, "fan" + i + "@example.com", "password1");
            server.follow(lastFan, alice);
        }
        // Copied into a local that is never reassigned, so the lambdas below can capture it.
        String fan10 = lastFan;
        signIn("bob");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        // Bob's profile holds his one clip.
        waitUntil(() -> rows(profileList()) == 1);
        settle();
        click(find(profileList(), "followersCount"));
        assertTrue(screen() instanceof FollowListFragment);
        // The follower list opened from bob's profile is titled with his name, and recreate checks
        // that the title survives recreating the activity.
        waitUntil(() -> texts(screen().getView()).contains("Followers - bob"));
        recreate();
        assertTrue(texts(screen().getView()).contains("Followers - bob"));

        // Back on bob's profile, alice's profile opens from the list bob follows.
        activity.getSupportFragmentManager().popBackStack();
        settle();
        // Bob follows only alice, so this list has one row.
        click(find(profileList(), "following"));
        ListView following = find(screen().getView(), "list");
        waitUntil(() -> rows(following) == 1);
        settle();
        click(find(row(following, "alice"), "followItemContainer"));
        // Alice's page is headed with her name and lists her videos but not bob's.
        assertTrue(screen() instanceof ProfileVideoListFragment);
        View alicePage = screen().getView();
        waitUntil(() -> texts(alicePage).contains("alice two"));
        assertEquals("alice", ((TextView) find(alicePage, "header_text")).getText().toString());
        assertFalse(texts(alicePage).contains("bob's clip"));
        recreate();
        // The view is fetched again after recreate because the earlier one belonged to the
        // activity that was replaced.
        View restoredPage = screen().getView();
        waitUntil(() -> texts(restoredPage).contains("alice two"));
        assertEquals("alice", ((TextView) find(restoredPage, "header_text")).getText().toString());

        click(find(restoredPage, "followersCount"));
        ListView fans = find(screen().getView(), "list");
        // Alice's 12 followers arrive as a first page of 10.
        waitUntil(() -> rows(fans) == 10);
        // A refresh while the next page loads starts the list over, without that page.
        fans.setSelection(9);
        layOut(fans);
        ((FollowListFragment) screen()).onRefresh((PullToRefreshGridView) fans);
        settle();
        // The refresh leaves exactly the first page, and scrolling again then loads the remaining
        // two rows.
        assertEquals(10, rows(fans));
        fans.setSelection(9);
        waitUntil(() -> rows(fans) == 12);
        settle();
        fans.setSelection(0);
        settle();
        // Bob does not follow fan10 yet, so the toggle starts unchecked; after the tap the server
        // records the follow and fan10's row shows one follower.
        ToggleButton follow = find(row(fans, "fan10"), "followUnfollow");
        assertFalse(follow.isChecked());
        click(follow);
        waitUntil(() -> server.isFollowing(bob, fan10));
        waitUntil(() -> texts(fans).contains("1 follower"));

        // With the server down, trying to follow fan9 fails with a titled dialog.
        server.stop();
        click(find(row(fans, "fan9"), "followUnfollow"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Couldn't follow", dialogTitle());
    }
}
