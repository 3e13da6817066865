package com.norratia.android.ui.adapter;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratia.android.AuthHandler;
import com.norratia.oauth.core.service.AuthCallback;

import org.scribe.model.Token;

/*
 * A webview client which hands a redirect matching the given prefix to the auth handler
 */
public class AuthRedirectClient extends WebViewClient {

        private String redirectPrefix;
        private AuthCallback callback;
        private Token requestToken;
        public Activity activity;

        public AuthRedirectClient(String redirectPrefix, AuthCallback callback,
                Token requestToken, Activity activity) {
            this.redirectPrefix = redirectPrefix;
            this.callback = callback;
            this.requestToken = requestToken;
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL or one not matching the prefix is left for the WebView to load normally.
            if (url != null && url.startsWith(redirectPrefix)) {
                // Pass the redirect url to the auth handler
                AuthHandler.handleRedirect(url, callback, requestToken);
                // Close the activity
                activity.finish();
                return true;
            } else {
                return false;
            }
        }
    }
