package com.norratia.android.ui.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratia.android.ui.dialog.ConnectionErrorDialog;
import com.norratia.android.ui.helpers.TabBuilder;
import com.norratia.android.ui.views.CustomWebView;

/**
 * Loads the "url" argument in a JavaScript-enabled web view. With no connection it shows the
 * connection dialog instead.
 */
@SuppressLint({"ValidFragment"})
public class WebFragment extends a.a.a.a.KC_e
{
  protected CustomWebView webView;

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  public View a(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View rootView = paramLayoutInflater.inflate(a.a.a.c.KC_a.a("layout", "z_norratia_fragment_web"), paramViewGroup, false);
    webView = ((CustomWebView)rootView.findViewById(a.a.a.c.KC_a.a("id", "webView")));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebPageClient());
    webView.setBackgroundColor(a.a.a.c.KC_a.b("norratiaActivityBackground"));
    Bundle args = g();
    if ((args != null) && (args.containsKey("url"))) {
      if (!a.a.a.c.KC_a.a()) {
        ConnectionErrorDialog dialog = new ConnectionErrorDialog();
        dialog.show(h().getFragmentManager(), null);
      } else {
        TabBuilder.showProgress(webView.getWebView());
        String url = args.getString("url");
        webView.loadUrl(url);
      }
    }
    return rootView;
  }

  @Override
  public final void e() {
    super.e();
    // The web view is destroyed together with the fragment view, so it cannot be reused after
    // this.
    webView.destroy();
  }

  static final class WebPageClient extends WebViewClient
  {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Returning true cancels all navigation from links, so the view stays on the first page it
      // loaded.
      return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
      // This clears the spinner that was started before loadUrl.
      TabBuilder.hideProgress(webView);
    }
  }
}
