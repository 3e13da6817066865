package com.norratia.oauth.core.service;

import org.scribe.oauth.OAuthService;

/**
 * One OAuth login in progress: the provider's service, and whether the user cancelled it.
 */
public class AuthCallback {
    private final Class providerClass;
    private final OAuthService service;
    /**
     * volatile, so a cancel made on one thread is seen by a check made on another.
     */
    private volatile boolean cancelled = false;

    public AuthCallback(Class providerClass, OAuthService service) {
        this.providerClass = providerClass;
        this.service = service;
    }

    public Class getProviderClass() {
        return providerClass;
    }

    public OAuthService getService() {
        return service;
    }

    /**
     * A redirect that arrives after this is ignored.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
