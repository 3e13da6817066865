/*
 * Web-based login screen built on WebFragment. From its arguments it reads the login URL and OAuth
 * settings, builds an AuthCallback with OAuthServiceBuilder, and installs one of two
 * AuthRedirectClient subclasses before loading the URL. Both clients hide the keyboard on
 * navigation, let the base class handle redirects first, and open market links, and links outside
 * the login host's domain that lack "oauth", in another app. The domain is the last two labels of
 * the login host. cancelLogin cancels the service, and it runs when no network is available at
 * startup.
 */
package com.norratia.android.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import org.scribe.model.Token;

import com.norratia.oauth.core.service.AuthCallback;
import com.norratia.android.Norratia;
import com.norratia.android.server.auth.oauth.OAuthServiceBuilder;
import com.norratia.android.ui.adapter.AuthRedirectClient;
import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.helpers.TabBuilder;
import sdk.ui.support.util.ResourceHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LoginWebFragment extends WebFragment {
  /**
   * Client for OAuth 1.0 logins, which passes the request token to the base class.
   */
  final class OAuth1LoginClient extends AuthRedirectClient {
    /**
     * Explicit handle on the enclosing fragment, equal to LoginWebFragment.this.
     */
    private LoginWebFragment outer;

    OAuth1LoginClient(String callbackUrl, AuthCallback authService,
        Token token, Activity activity) {
      super(callbackUrl, authService, token, activity);
      outer = LoginWebFragment.this;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Clears the progress indicator shown before the login URL is loaded.
      TabBuilder.hideProgress(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      InputMethodManager imm = (InputMethodManager)outer.getActivity()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides the keyboard before any navigation, since the user may still be typing in a form.
      imm.hideSoftInputFromWindow(outer.webView.getWindowToken(), 0);

      // The base class handles the callback redirect first; a URL it consumes goes no further.
      if (super.shouldOverrideUrlLoading(view, url)) {
        return true;
      }

      // Check if the link is leaving our domain
      Uri linkUri = Uri.parse(url);
      // A link without a host, such as a mail link, has no domain and so leaves the app.
      Matcher m = domainPattern.matcher(linkUri.getHost() == null ? "" : linkUri.getHost());
      String domain = "";
      // The same pattern as the login URL: host "m.example.com" gives "example.com", and a host
      // without a dot gives "".
      if (m.matches())
        domain = m.group(1);

      // Launch an intent for the new URL, unless it is part of our
      // domain
      // or is part of an OAuth redirect
      if (linkUri.getScheme().equals("market")
          || (!domain.equals(outer.domain) && !linkUri.toString().contains("oauth"))) {
        Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
        activity.startActivity(intent);
        return true;
      } else
        return false;
    }
  }

  /**
   * Client for OAuth 2.0 logins; there is no request token, so null is passed.
   */
  final class OAuth2LoginClient extends AuthRedirectClient {
    private LoginWebFragment outer;

    OAuth2LoginClient(String callbackUrl, AuthCallback authService,
        Activity activity) {
      super(callbackUrl, authService, null, activity);
      outer = LoginWebFragment.this;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      TabBuilder.hideProgress(view);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // While the web view is disabled, every navigation is swallowed and nothing loads.
      if (!view.isEnabled()) {
        return true;
      }

      InputMethodManager imm = (InputMethodManager)outer.getActivity()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(outer.webView.getWindowToken(), 0);

      if (super.shouldOverrideUrlLoading(view, url)) {
        return true;
      }

      // Check if the link is leaving our domain
      Uri linkUri = Uri.parse(url);
      Matcher m = domainPattern.matcher(linkUri.getHost() == null ? "" : linkUri.getHost());
      String domain = "";
      if (m.matches())
        domain = m.group(1);

      // Launch an intent for the new URL, unless it is part of our
      // domain
      // or is part of an OAuth redirect
      if (linkUri.getScheme().equals("market")
          || (!domain.equals(outer.domain) && !linkUri.toString().contains("oauth"))) {
        Intent intent = new Intent(Intent.ACTION_VIEW, linkUri);
        activity.startActivity(intent);
        return true;
      } else
        return false;
    }
  }

  /**
   * The lazy prefix and the end anchor capture the last two dot-separated labels of a host.
   */
  private static final Pattern domainPattern = Pattern.compile(".*?([^.]+\\.[^.]+)$");
  private AuthCallback oauthService;
  /**
   * The login page's domain; it stays "" until a loginUrl host matches.
   */
  private String domain = "";

  public LoginWebFragment() {
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    webView.setBackgroundColor(Color.WHITE);

    Bundle b = getArguments();

    // Without arguments or a loginUrl, no client is installed and nothing loads.
    if (b != null) {
      if (b.containsKey("loginUrl")) {
        Matcher m = domainPattern.matcher(Uri.parse(b.getString("loginUrl")).getHost());
        if (m.matches())
          domain = m.group(1);
        String oauth = b.getString("oauth");
        // "2.0" builds the service with a scope; "1.0" builds it without one and adds a serialized
        // Token. Any other value only logs an error, with no client installed, yet the URL still
        // loads.
        if (oauth != null) {
          if (oauth.equals("2.0")) {
            oauthService = new OAuthServiceBuilder()
                .setProviderClass((Class)b.getSerializable("class"))
                .setApiKey(b.getString("apiKey"))
                .setApiSecret(b.getString("apiSecret"))
                .setScope(b.getString("scope"))
                .setCallback(b.getString("callback")).build();
            webView.setWebViewClient(new OAuth2LoginClient(b
                .getString("callback"), oauthService, getActivity()));
          } else if (oauth.equals("1.0")) {
            oauthService = new OAuthServiceBuilder()
                .setProviderClass((Class)b.getSerializable("class"))
                .setApiKey(b.getString("apiKey"))
                .setApiSecret(b.getString("apiSecret"))
                .setCallback(b.getString("callback")).build();
            Token token = (Token)b.getSerializable("token");
            webView.setWebViewClient(new OAuth1LoginClient(b
                .getString("callback"), oauthService, token,
                getActivity()));
          } else {
            Norratia.Logger.error("Error: unknown oauth version " + oauth);
          }
        }

        // With no network, the dialog is shown and the login is cancelled; otherwise the progress
        // indicator is shown and the page loads.
        if (!ResourceHelper.isNetworkAvailable()) {
          new ConnectionErrorDialog().show(getActivity().getFragmentManager(), null);
          cancelLogin();
        } else {
          TabBuilder.showProgress(webView.getWebView());
          webView.loadUrl(b.getString("loginUrl"));
        }
      }
    }

    return view;
  }

  /**
   * Sets the inner web view's size in pixels and asks for a new layout; the layout params must
   * already exist.
   */
  public void setWebViewSize(int width, int height) {
    ViewGroup.LayoutParams params = webView.getWebView().getLayoutParams();
    params.width = width;
    params.height = height;
    webView.getWebView().requestLayout();
  }

  /**
   * Does nothing when no service was built, as happens when oauth is absent or unrecognised.
   */
  public void cancelLogin() {
    if (oauthService != null)
      oauthService.cancel();
  }
}
