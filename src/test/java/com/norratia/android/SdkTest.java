package com.norratia.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norratia.android.server.api.requests.SessionApi;
import com.norratia.android.server.model.sdk.AuthTokenModel;
import com.norratia.android.ui.NorratiaActivity;
import com.norratia.android.ui.account.SettingsFragment;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.example.HostExample;
import com.norratia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdk.ui.support.util.ResourceHelper;

/**
 * Runs each test against a fresh stand-in server, with the SDK configured by the host example.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected StubServer server;
    protected Activity host;
    protected NorratiaActivity activity;
    protected ActivityController<NorratiaActivity> controller;

    @Before
    public void startServer() {
        // Each test gets a fresh server, stopped again in stopServer.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK's context must be set before ResourceHelper or any API call is used.
        NorratiaConfig.init(host);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the SDK as the host example does, and lets its first requests finish. */
    protected NorratiaActivity launch(int mode) {
        HostExample.showNorratia(host, mode);
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from it here.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(NorratiaActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Recreates the SDK's activity from its saved state, as a configuration change does. */
    protected void recreate() {
        // recreate() returns a new instance; activity must point at it from now on.
        activity = controller.recreate().get();
        settle();
    }

    /** Signs the user in with the password the tests give every user, storing what SignInFragment stores. */
    protected void signIn(String username) {
        AuthTokenModel auth = SessionApi.login(username, "password1").response;
        // These keys must match what SignInFragment stores, or the SDK will not see the session.
        Norratia.getSharedPreferences().edit().putString("NorratiaUsername", auth.user.username)
                .putString("NorratiaAuthToken", auth.auth_token)
                .putString("NorratiaUserModel", new Gson().toJson(auth.user)).apply();
    }

    /** Runs the main looper until the condition holds, while tasks and the server work. */
    protected void waitUntil(Callable<Boolean> condition) {
        // A ten-second limit; the failing assertion reports a timeout instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                // Idling delivers results posted to the main looper, and the sleep leaves time for
                // background threads and the server.
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Exceptions from the condition or the sleep become failures; the timeout's
            // AssertionError is an Error and passes through as it is.
            throw new AssertionError(e);
        }
    }

    /** Lets pending tasks, transactions and animations finish. */
    protected void settle() {
        // 30 rounds of 10 ms, about 300 ms, for background work to post back.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Animations and smooth scrolls end once the clock has moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static int id(String name) {
        return ResourceHelper.getIdentifier("id", name);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, String name) {
        return (T) root.findViewById(id(name));
    }

    /** The screen shown in the SDK's root container. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(id("rootViewContainer"));
    }

    /** The view of the tab page at index, as the pager holds it. */
    protected View page(int index) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + id("pager") + ":" + index).getView();
    }

    /** The number of rows a list's adapter holds, its headers and footers left out. */
    protected static int rows(ListView list) {
        // The list must have a header or footer so its adapter is wrapped; otherwise this cast
        // fails.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts of the visible text views below a view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Lays a list out at once, so that its scroll listener runs before any task can report. */
    protected static void layOut(ListView list) {
        // Uses the current size, so the list must have been laid out once before.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Leaves the tab screen for another screen at once, and comes back to it. */
    protected void leaveAndReturn() {
        TabBuilder.showFragment(activity, new SettingsFragment());
        // Runs the transaction at once so that the pop has an entry to pop.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStack();
        settle();
    }

    protected void click(View view) {
        // Fails when the view has no click listener.
        assertTrue(view.performClick());
        settle();
    }

    /** Records the calls a task makes on its listener; await() returns the first. */
    protected static final class Recorder<T> {
        public final T listener;
        private final List<Object[]> calls = new ArrayList<Object[]>();

        @SuppressWarnings("unchecked")
        Recorder(Class<T> type) {
            // Every call returns null, so only listener interfaces whose methods all return void
            // can be recorded.
            listener = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
                Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                call[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, call, 1, args.length);
                }
                calls.add(call);
                return null;
            });
        }
    }

    protected <T> Recorder<T> recorder(Class<T> type) {
        return new Recorder<T>(type);
    }

    /** Waits for the task's listener call: its method name, then its arguments. */
    protected Object[] await(Recorder<?> recorder) {
        waitUntil(() -> !recorder.calls.isEmpty());
        // Only the first call is returned; later calls stay recorded.
        return recorder.calls.get(0);
    }
}
