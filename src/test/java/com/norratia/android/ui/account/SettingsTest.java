/*
 * Walks from alice's profile into settings and the edit-profile screen, saves email, password and
 * tagline through the server, then signs out. The edit helper opens one field's editor, types a
 * value and saves; after each save the test waits to be back on EditProfileFragment. After sign
 * out the main tabs return, and the profile shows the sign-in header and only the video recorded
 * on this device while signed out.
 */
package com.norratia.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norratia.android.NorratiaInitializer;
import com.norratia.android.SdkTest;
import com.norratia.android.server.api.requests.SessionApi;
import com.norratia.android.session.SessionManager;
import com.norratia.android.ui.NorratiaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, the three profile fields, and sign out. */
public class SettingsTest extends SdkTest {
    /**
     * Row is the id of the layout that opens a field's editor; every field uses the same
     * fieldValue EditText and save button.
     */
    private void edit(String row, String value) {
        click(find(screen().getView(), row));
        assertTrue(screen() instanceof EditFieldFragment);
        ((EditText) find(screen().getView(), "fieldValue")).setText(value);
        click(find(screen().getView(), "save"));
    }

    @Test
    public void theFieldsAreSavedOnTheServerAndSignOutShowsTheSignInHeaderAgain() {
        String alice = server.addUser("alice", "alice@example.com", "password1");
        // Two account videos so the profile shows exactly two rows before settings are opened.
        server.addVideo(alice, "alice one", false, 0, 1);
        server.addVideo(alice, "alice two", false, 0, 2);
        // A video tied to this device's id rather than to a user, which appears again once the
        // user signs out.
        server.addUnclaimedVideo(NorratiaInitializer.getAppDeviceId(), "recorded signed out");
        signIn("alice");
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        ListView profile = find(page(1), "list");
        waitUntil(() -> rows(profile) == 2);
        click(find(profile, "profileSettings"));
        assertTrue(screen() instanceof SettingsFragment);
        click(find(screen().getView(), "editProfile"));
        assertTrue(screen() instanceof EditProfileFragment);

        // An empty value is caught on the form as a field error, while a malformed email reaches
        // the server and comes back as a dialog message.
        edit("changeEmailLayout", "");
        assertEquals("Enter a value", ((EditText) find(screen().getView(), "fieldValue")).getError().toString());
        ((EditText) find(screen().getView(), "fieldValue")).setText("not-an-email");
        click(find(screen().getView(), "save"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("That email address isn't valid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog is dismissed before retyping so the next save is not hidden behind it.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) find(screen().getView(), "fieldValue")).setText("alice@new.example.com");
        click(find(screen().getView(), "save"));
        // A valid email saves and returns to the edit-profile list.
        waitUntil(() -> screen() instanceof EditProfileFragment);

        edit("changePasswordLayout", "password2");
        waitUntil(() -> screen() instanceof EditProfileFragment);
        edit("changeTaglineLayout", "speedrunner");
        waitUntil(() -> screen() instanceof EditProfileFragment);
        // Signing in with the new password confirms that the password change reached the server.
        assertEquals("alice", SessionApi.login("alice", "password2").response.user.username);

        // Popping back returns to the settings screen, which holds the sign-out button.
        activity.getSupportFragmentManager().popBackStack();
        settle();
        click(find(screen().getView(), "signOut"));
        assertFalse(SessionManager.getInstance().isSignedIn());
        assertTrue(screen() instanceof MainTabFragment);
        ListView signedOut = find(page(1), "list");
        waitUntil(() -> texts(signedOut).contains("Sign in to keep and share your videos"));
        assertEquals(View.VISIBLE, find(signedOut, "signIn").getVisibility());
        // Signed out, the profile lists only the device's unclaimed video; alice's two videos no
        // longer count, so the count reads 1.
        waitUntil(() -> texts(signedOut).contains("recorded signed out"));
        assertEquals(1, rows(signedOut));
        assertEquals("1", ((TextView) find(signedOut, "videosCount")).getText().toString());
    }
}
