/*
 * Tests the web page fragments with their loading spinner, and the OAuth login WebActivity,
 * against the server at BASE, which serves the pages and both OAuth flows. Provider1 and Provider2
 * point the scribe library's OAuth 1.0a and 2.0 APIs at that server. Each login test builds a
 * WebActivity from intent extras. It then replays the approval redirect by fetching the login URL
 * directly and handing the Location it returns to the activity's WebViewClient. On success the
 * client stores the access token in shared preferences under the provider's class name.
 */
package com.norratia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratia.android.Norratia;
import com.norratia.android.SdkTest;
import com.norratia.android.ui.account.WebFragment;
import com.norratia.android.ui.adapter.AuthRedirectClient;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.views.CustomWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.DefaultApi10a;
import org.scribe.builder.api.DefaultApi20;
import org.scribe.model.OAuthConfig;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;
import org.scribe.utils.OAuthEncoder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import sdk.ui.support.util.ResourceHelper;

/** Web pages with their spinner, and the OAuth login page. */
public class WebTest extends SdkTest {
    /**
     * Every provider endpoint and login URL is built on this base, so the server must be reachable
     * here.
     */
    private static final String BASE = "http://127.0.0.1:8642/";
    /**
     * Callback given both to scribe and to the activity extras, so the redirects fetched from the
     * server point here.
     */
    private static final String CALLBACK = "http://game.example.com/done";

    /**
     * OAuth 1.0a endpoints on the server; the authorize URL carries the request token as a query
     * parameter.
     */
    public static class Provider1 extends DefaultApi10a {
        @Override public String getRequestTokenEndpoint() { return BASE + "oauth1/request_token"; }
        @Override public String getAccessTokenEndpoint() { return BASE + "oauth1/access_token"; }
        @Override public String getAuthorizationUrl(Token token) { return BASE + "oauth1/authorize?oauth_token=" + token.getToken(); }
    }

    /**
     * The OAuth 2.0 code grant, with the callback URL-encoded into redirect_uri so its own
     * characters survive inside the query.
     */
    public static class Provider2 extends DefaultApi20 {
        @Override public String getAccessTokenEndpoint() { return BASE + "oauth2/access_token"; }
        @Override public String getAuthorizationUrl(OAuthConfig config) {
            return BASE + "oauth2/authorize?response_type=code&client_id=" + config.getApiKey()
                    + "&redirect_uri=" + OAuthEncoder.encode(config.getCallback());
        }
    }

    /** A page's body, or where it redirects. */
    private static String fetch(String url) throws IOException {
        // Redirects are not followed, so for the authorize endpoints the method returns the
        // Location header holding the redirect. Reading that header is what sends the request.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        return location != null ? location : new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static WebView web(android.view.View root) {
        // The page's WebView sits inside a CustomWebView wrapper.
        return ((CustomWebView) find(root, "webView")).getWebView();
    }

    private static boolean spinning(WebView web) {
        // True while a view with this id is attached under the WebView; finishLoading must remove
        // it.
        return web.findViewById(31415926) != null;
    }

    /** Ends the page load as the WebView would, and lets the spinner fade out. */
    private static void finishLoading(WebView web) {
        // Robolectric's WebView does not finish loads by itself. So the registered client's
        // onPageFinished is called with the last URL, then the main looper is advanced 500 ms to
        // let the fade complete.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void webPagesLoadWithASpinnerAndOfflineShowTheConnectionDialog() throws IOException {
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        // Terms are opened from the settings button on the profile page, which is pager page 1.
        click(find(page(1), "profileSettings"));
        click(find(screen().getView(), "termsOfService"));
        WebView web = web(screen().getView());
        String terms = ResourceHelper.getString("norratiaTermsUrl");
        assertEquals(terms, shadowOf(web).getLastLoadedUrl());
        // The URL read from resources must be served by the server with the expected page text.
        assertTrue(fetch(terms).contains("Terms of Service"));
        assertTrue(spinning(web));
        finishLoading(web);
        assertFalse(spinning(web));
        // After recreation, the fragment loads the same URL again.
        recreate();
        assertEquals(terms, shadowOf(web(screen().getView())).getLastLoadedUrl());

        activity.getSupportFragmentManager().popBackStack();
        settle();
        // Clearing the active network makes the next page refuse to load and show the "No
        // connection" dialog instead.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        click(find(screen().getView(), "privacyPolicy"));
        assertNull(shadowOf(web(screen().getView())).getLastLoadedUrl());
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aWebFragmentLoadsItsUrlArgument() throws IOException {
        launch(NorratiaActivity.WATCH_ONLY_MODE);
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        String privacy = ResourceHelper.getString("norratiaPrivacyUrl");
        args.putString("url", privacy);
        fragment.setArguments(args);
        // The fragment is shown directly with a url argument, without going through a settings
        // button.
        TabBuilder.showFragment(activity, fragment);
        settle();
        WebView web = web(fragment.getView());
        assertEquals(privacy, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(privacy).contains("Privacy Policy"));
        assertTrue(spinning(web));
        finishLoading(web);
        assertFalse(spinning(web));
    }

    /**
     * Builds and sets up a WebActivity from the extras it reads: the OAuth version, provider
     * class, key and secret, scope, callback, and for 1.0a the request token.
     */
    private WebActivity login(String oauth, Class<?> provider, String loginUrl, Token token, String apiSecret) {
        Intent intent = new Intent(host, WebActivity.class).putExtra("loginUrl", loginUrl).putExtra("oauth", oauth)
                .putExtra("class", provider).putExtra("apiKey", "key").putExtra("apiSecret", apiSecret)
                .putExtra("scope", "videos").putExtra("callback", CALLBACK).putExtra("token", token);
        WebActivity login = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        settle();
        return login;
    }

    private static WebView web(WebActivity login) {
        return web(login.findViewById(12321));
    }

    private static WebViewClient client(WebActivity login) {
        return shadowOf(web(login)).getWebViewClient();
    }

    private String storedToken(Class<?> provider) {
        // Access tokens are stored in shared preferences under the provider's class name.
        return Norratia.getSharedPreferences().getString(provider.getName(), null);
    }

    @Test
    public void oauthLoginsLeaveForOutsideLinksAndStoreTheAccessTokenOfTheirRedirect() throws IOException {
        // The server accepts key and secret. The first login passes a wrong secret, so its token
        // exchange fails.
        server.addOAuthClient("key", "secret");
        OAuthService service = new ServiceBuilder().provider(Provider1.class).apiKey("key").apiSecret("secret")
                .callback(CALLBACK).build();
        Token refused = service.getRequestToken();
        String refusedUrl = new Provider1().getAuthorizationUrl(refused);
        WebActivity login = login("1.0", Provider1.class, refusedUrl, refused, "wrong");
        // Handing the client the redirect from the authorize URL makes it exchange the token. With
        // the wrong secret the failure is only logged and nothing is stored.
        assertTrue(client(login).shouldOverrideUrlLoading(web(login), fetch(refusedUrl)));
        waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("Couldn't get the access token")));
        assertNull(storedToken(Provider1.class));

        Token requestToken = service.getRequestToken();
        String loginUrl = new Provider1().getAuthorizationUrl(requestToken);
        login = login("1.0", Provider1.class, loginUrl, requestToken, "secret");
        WebView web = web(login);
        assertEquals(loginUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(spinning(web));
        finishLoading(web);
        assertFalse(spinning(web));
        // A link outside the login flow returns true and goes to an ACTION_VIEW intent instead of
        // the WebView; the next checks show the same for market and mailto links.
        assertTrue(client(login).shouldOverrideUrlLoading(web, "http://example.com/help"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        assertTrue(client(login).shouldOverrideUrlLoading(web, "market://details?id=com.game"));
        assertEquals("market", shadowOf(login).getNextStartedActivity().getData().getScheme());
        assertTrue(client(login).shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        assertEquals("mailto", shadowOf(login).getNextStartedActivity().getData().getScheme());
        // A page on the same server that is not a redirect is left for the WebView to load.
        assertFalse(client(login).shouldOverrideUrlLoading(web, BASE + "legal/terms.html"));
        // The callback redirect finishes the activity at once. The token exchange completes later,
        // hence the wait for the stored token.
        assertTrue(client(login).shouldOverrideUrlLoading(web, fetch(loginUrl)));
        assertTrue(login.isFinishing());
        waitUntil(() -> storedToken(Provider1.class) != null);
        assertTrue(server.isAccessToken(storedToken(Provider1.class)));

        // The same URL that Provider2.getAuthorizationUrl builds from key and CALLBACK.
        String loginUrl2 = BASE + "oauth2/authorize?response_type=code&client_id=key&redirect_uri=" + OAuthEncoder.encode(CALLBACK);
        // OAuth 2.0 needs no request token, so none is passed.
        login = login("2.0", Provider2.class, loginUrl2, null, "secret");
        assertEquals(loginUrl2, shadowOf(web(login)).getLastLoadedUrl());
        assertTrue(client(login).shouldOverrideUrlLoading(web(login), "tel:5550100"));
        assertEquals("tel", shadowOf(login).getNextStartedActivity().getData().getScheme());
        assertTrue(client(login).shouldOverrideUrlLoading(web(login), fetch(loginUrl2)));
        assertTrue(login.isFinishing());
        waitUntil(() -> storedToken(Provider2.class) != null);
        assertTrue(server.isAccessToken(storedToken(Provider2.class)));
    }

    @Test
    public void backOrATouchOutsideCancelsTheLoginAndAnUnknownVersionIsLogged() throws IOException {
        server.addOAuthClient("key", "secret");
        String loginUrl = BASE + "oauth2/authorize?response_type=code&client_id=key&redirect_uri=" + OAuthEncoder.encode(CALLBACK);
        WebActivity login = login("2.0", Provider2.class, loginUrl, null, "secret");
        WebViewClient client = client(login);
        // Back finishes the activity, and the redirect is still delivered afterwards. The
        // assertion after the third case checks that none of these cancelled logins stored a
        // token.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        client.shouldOverrideUrlLoading(web(login), fetch(loginUrl));

        // The same cancel path runs on a recreated activity, whose client is fetched again.
        ActivityController<WebActivity> recreated = Robolectric.buildActivity(WebActivity.class, login.getIntent()).setup();
        login = recreated.recreate().get();
        settle();
        client = client(login);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        client.shouldOverrideUrlLoading(web(login), fetch(loginUrl));

        login = login("2.0", Provider2.class, loginUrl, null, "secret");
        client = client(login);
        // A touch outside the window is consumed by onTouchEvent and finishes the login.
        assertTrue(login.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0)));
        assertTrue(login.isFinishing());
        client.shouldOverrideUrlLoading(web(login), fetch(loginUrl));
        settle();
        assertNull(storedToken(Provider2.class));

        // An unknown version gets a client that is not an AuthRedirectClient, still loads the
        // login URL, and logs the error message.
        login = login("3.0", Provider2.class, loginUrl, null, "secret");
        assertFalse(client(login) instanceof AuthRedirectClient);
        assertEquals(loginUrl, shadowOf(web(login)).getLastLoadedUrl());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.equals("Error: unknown oauth version 3.0");
        }
        assertTrue(logged);
    }
}
