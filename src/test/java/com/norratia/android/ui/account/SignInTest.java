/*
 * Checks the signed-out profile tab and the sign-in, forgot-password and sign-up screens reached
 * from it. Before each test, alice is created, one video recorded on this device while signed out
 * is added, and the activity launches in default mode, where the profile is page 2. Tests open a
 * screen from a profile button, fill its fields with type, press its action, and read either field
 * errors, asserted straight after the click, or the latest alert dialog's message. A successful
 * sign in or sign up returns to MainTabFragment with the username and token stored in the shared
 * preferences.
 */
package com.norratia.android.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.NorratiaInitializer;
import com.norratia.android.SdkTest;
import com.norratia.android.session.CurrentUser;
import com.norratia.android.ui.NorratiaActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The signed-out profile, sign in, forgot password and sign up. */
public class SignInTest extends SdkTest {
    private String alice;

    @Before
    public void seed() {
        alice = server.addUser("alice", "alice@example.com", "password1");
        server.addUnclaimedVideo(NorratiaInitializer.getAppDeviceId(), "recorded offline");
        launch(NorratiaActivity.DEFAULT_MODE);
    }

    /**
     * Default mode puts the profile at page 2, one later than in watch-only mode.
     */
    private View profile() {
        return page(2);
    }

    private void type(String field, String text) {
        ((EditText) find(screen().getView(), field)).setText(text);
    }

    /**
     * Null until some dialog has been shown, so callers check for null before reading it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Asserts the new screen's type with Class.isInstance, so subclasses of the expected fragment
     * also pass.
     */
    private void openFromProfile(String button, Class<?> screen) {
        click(find(profile(), button));
        assertTrue(screen.isInstance(screen()));
    }

    /**
     * Pops the top fragment and settles so the next lookup sees the screen underneath.
     */
    private void back() {
        activity.getSupportFragmentManager().popBackStack();
        settle();
    }

    @Test
    public void theSignedOutProfileShowsTheDevicesVideosAndOpensSignUpSignInAndSettings() {
        ListView list = find(profile(), "list");
        // The only row is the device's unclaimed video, so the count reads 1 and the label takes
        // the singular "Video".
        waitUntil(() -> rows(list) == 1);
        assertEquals("1", ((TextView) find(profile(), "videosCount")).getText().toString());
        assertEquals("Video", ((TextView) find(profile(), "videosText")).getText().toString());
        assertTrue(texts(list).contains("recorded offline"));
        openFromProfile("createProfile", SignUpFragment.class);
        back();
        openFromProfile("profileSettings", SettingsFragment.class);
        back();
        openFromProfile("signIn", SignInFragment.class);
    }

    @Test
    public void signInChecksTheFieldsReportsWrongPasswordsAndStoresTheSession() {
        openFromProfile("signIn", SignInFragment.class);
        // With both fields empty, both errors are set in one click before any request.
        click(find(screen().getView(), "signIn"));
        assertEquals("Enter a username", ((EditText) find(screen().getView(), "username")).getError().toString());
        assertEquals("Enter a password", ((EditText) find(screen().getView(), "password")).getError().toString());

        type("username", "alice");
        type("password", "wrong");
        click(find(screen().getView(), "signIn"));
        // The wrong password comes back from the server asynchronously, so the test waits for the
        // dialog to be showing.
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("Invalid username or password.", message());
        dialog().dismiss();

        // The device's single video ended its feed; the account's feed still pages.
        for (int i = 0; i < 12; i++) {
            // Subtracting i milliseconds orders the 12 videos newest first, enough for a page of
            // 10 and then 2.
            server.addVideo(alice, "alice " + i, false, 5, System.currentTimeMillis() - i);
        }
        type("password", "password1");
        click(find(screen().getView(), "signIn"));
        waitUntil(() -> screen() instanceof MainTabFragment);
        assertEquals("alice", Norratia.getSharedPreferences().getString("NorratiaUsername", null));
        assertNotNull(Norratia.getSharedPreferences().getString("NorratiaAuthToken", null));
        assertEquals("alice", CurrentUser.getUser().username);
        // A nonzero width for the notifications tab marks the signed-in tab bar; only after that
        // is the unclaimed-videos notice read.
        waitUntil(() -> find(activity.getWindow().getDecorView(), "tabbar_notifs_container").getLayoutParams().width != 0);
        assertEquals("This device holds videos you recorded while signed out.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ListView list = find(profile(), "list");
        waitUntil(() -> rows(list) == 10);
        // Scrolling past the tenth row loads the second page of alice's feed.
        list.setSelection(10);
        waitUntil(() -> rows(list) == 12);
    }

    @Test
    public void forgotPasswordChecksTheInputAndGoesBackOnceTheEmailIsSent() {
        openFromProfile("signIn", SignInFragment.class);
        click(find(screen().getView(), "forgotPassword"));
        assertTrue(screen() instanceof ForgotPasswordFragment);
        click(find(screen().getView(), "resetPassword"));
        // An empty field is rejected on the form without a request.
        assertEquals("Enter your username or email", ((EditText) find(screen().getView(), "usernameOrEmail")).getError().toString());

        // An unknown name is rejected by the server with the credentials message under the "Email
        // not sent" title.
        type("usernameOrEmail", "nobody");
        click(find(screen().getView(), "resetPassword"));
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("Email not sent", shadowOf(dialog()).getTitle().toString());
        assertEquals("Invalid username or password.", message());
        dialog().dismiss();

        type("usernameOrEmail", "alice@example.com");
        click(find(screen().getView(), "resetPassword"));
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("Email sent", shadowOf(dialog()).getTitle().toString());
        // Asking by email still records the request under the username, alice.
        assertEquals("alice", server.lastResetRequest());
        // Confirming the dialog returns to the sign-in screen.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen() instanceof SignInFragment);
    }

    @Test
    public void signUpShowsTheServersFieldErrorsAndSignsTheNewUserIn() {
        openFromProfile("createProfile", SignUpFragment.class);
        click(find(screen().getView(), "createProfile"));
        // Only the email error is checked here, though all fields are empty.
        assertEquals("Enter an email address", ((EditText) find(screen().getView(), "email")).getError().toString());

        // The server rejects the two-character username and its message is shown as is.
        type("username", "al");
        type("email", "al@example.com");
        type("password", "password1");
        click(find(screen().getView(), "createProfile"));
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("The username must have at least 3 characters.", message());
        dialog().dismiss();

        type("username", "newbie");
        type("email", "alice@example.com");
        click(find(screen().getView(), "createProfile"));
        // Matching on "in use" keeps the wait from passing on the earlier dialog while the new
        // request is still pending.
        waitUntil(() -> dialog() != null && dialog().isShowing() && message().contains("in use"));
        assertEquals("That email address is already in use.", message());
        dialog().dismiss();

        type("email", "newbie@example.com");
        click(find(screen().getView(), "createProfile"));
        // The new account is signed in and stored as the current user.
        waitUntil(() -> screen() instanceof MainTabFragment);
        assertEquals("newbie", Norratia.getSharedPreferences().getString("NorratiaUsername", null));
        assertEquals("newbie", CurrentUser.getUser().username);
    }
}
