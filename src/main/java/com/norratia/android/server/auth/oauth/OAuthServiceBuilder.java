/*
 * Collects the provider class, key, secret, scope and callback through chained setters, then makes
 * an AuthCallback from them. The provider class given here also names the preference under which
 * AuthHandler.handleRedirect stores the access token.
 */
package com.norratia.android.server.auth.oauth;

import com.norratia.oauth.core.service.AuthCallback;

import org.scribe.builder.ServiceBuilder;

/**
 * Builds the OAuth service of a login page for the provider class the host hands in.
 */
public class OAuthServiceBuilder {
    private Class providerClass;
    private String apiKey;
    private String apiSecret;
    private String scope;
    private String callback;

    public OAuthServiceBuilder setProviderClass(Class providerClass) {
        this.providerClass = providerClass;
        return this;
    }

    public OAuthServiceBuilder setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public OAuthServiceBuilder setApiSecret(String apiSecret) {
        this.apiSecret = apiSecret;
        return this;
    }

    public OAuthServiceBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public OAuthServiceBuilder setCallback(String callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The provider class is held raw, so passing it to the builder is unchecked.
     */
    @SuppressWarnings("unchecked")
    public AuthCallback build() {
        ServiceBuilder builder = new ServiceBuilder().provider(providerClass).apiKey(apiKey).apiSecret(apiSecret);
        // Scope and callback reach the service only when set; otherwise the builder keeps its own
        // defaults.
        if (scope != null) {
            builder.scope(scope);
        }
        if (callback != null) {
            builder.callback(callback);
        }
        return new AuthCallback(providerClass, builder.build());
    }
}
