package com.norratia.android.ui.adapter;

import sdk.ui.support.util.ResourceHelper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratia.android.ui.helpers.TabBuilder;

public final class WatchPageClient extends WebViewClient {
    public final void onPageFinished(WebView view, String url) {
        TabBuilder.hideProgress(view);
        // Once the page loads, a style block sets a grey background and horizontal padding from
        // the norratiaWatchPadding resource.
        view.loadUrl("javascript:document.getElementsByTagName('html')[0].innerHTML+='<style>body{background-color:#555;padding:0px "
            + ResourceHelper.pxToSp(
                    ResourceHelper.getDimension("norratiaWatchPadding"), view.getContext())
                    + "px" + "}</style>';");
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true blocks all navigation, so the view stays on the loaded page.
        return true;
    }
}
