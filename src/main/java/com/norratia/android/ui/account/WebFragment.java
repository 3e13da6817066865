/*
 * Shows a page in a web view with JavaScript enabled. The URL comes from the "url" argument. A
 * connection dialog replaces the load when there is no network. A progress indicator stays over
 * the web view until the page finishes, and the web view is destroyed together with the fragment's
 * view.
 */
package com.norratia.android.ui.account;

import android.support.v4.app.Fragment;
import sdk.ui.support.util.ResourceHelper;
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

@SuppressLint({"ValidFragment"})
public class WebFragment extends Fragment
{
  protected CustomWebView webView;

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "z_norratia_fragment_web"), container, false);
    webView = ((CustomWebView)rootView.findViewById(ResourceHelper.getIdentifier("id", "webView")));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebPageClient());
    webView.setBackgroundColor(ResourceHelper.getColor("norratiaActivityBackground"));
    Bundle args = getArguments();
    // Without a url argument, the web view stays empty.
    if ((args != null) && (args.containsKey("url"))) {
      if (!ResourceHelper.isNetworkAvailable()) {
        ConnectionErrorDialog dialog = new ConnectionErrorDialog();
        dialog.show(getActivity().getFragmentManager(), null);
      } else {
        TabBuilder.showProgress(webView.getWebView());
        String url = args.getString("url");
        webView.loadUrl(url);
      }
    }
    return rootView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    webView.destroy();
  }

  static final class WebPageClient extends WebViewClient
  {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Returning true tells the WebView the app has handled the link. Since nothing is done with
      // it, links inside the page do not open.
      return true;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
      // Ends the indicator that onCreateView started before the load.
      TabBuilder.hideProgress(webView);
    }
  }
}
