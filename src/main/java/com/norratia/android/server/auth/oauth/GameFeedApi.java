package com.norratia.android.server.auth.oauth;

import com.norratia.oauth.core.service.AuthCallback;

import org.scribe.builder.ServiceBuilder;

/**
 * Builds the OAuth service of a login page for the provider class the host hands in.
 */
public class GameFeedApi {
    private Class providerClass;
    private String apiKey;
    private String apiSecret;
    private String scope;
    private String callback;

    public GameFeedApi setProviderClass(Class providerClass) {
        this.providerClass = providerClass;
        return this;
    }

    public GameFeedApi setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public GameFeedApi setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    public GameFeedApi setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public GameFeedApi setCallback(String callback) {
        this.callback = callback;
        return this;
    }

    @SuppressWarnings("unchecked")
    public AuthCallback build() {
        ServiceBuilder builder = new ServiceBuilder().provider(providerClass).apiKey(apiKey).apiSecret(apiSecret);
        if (scope != null) {
            builder.scope(scope);
        }
        if (callback != null) {
            builder.callback(callback);
        }
        return new AuthCallback(providerClass, builder.build());
    }
}
