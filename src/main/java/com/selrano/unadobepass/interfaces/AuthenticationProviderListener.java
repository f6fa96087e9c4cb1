/*
 * Declares the callbacks through which an authentication provider reports token expiry, sign-out,
 * start-up, sign-in, readiness, cancellation and errors.
 */
package com.selrano.unadobepass.interfaces;

import com.selrano.unadobepass.adobepass.util.AdobePassExceptions;

/**
 * The sign-in events of an authentication provider.
 */
public interface AuthenticationProviderListener {
    void onTokenExpired();

    void onLoggedOut();

    void onInitializing();

    void onLoggedIn();

    void onReady();

    void onCancel();

    void onError(AdobePassExceptions.AdobePassAuthenticationException exception);
}
