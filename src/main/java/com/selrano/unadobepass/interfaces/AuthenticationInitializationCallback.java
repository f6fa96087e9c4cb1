package com.selrano.unadobepass.interfaces;

/**
 * The outcome of initializing the authenticator.
 */
public interface AuthenticationInitializationCallback {
    void onInitializationSuccess();

    void onInitializationFailure(Exception error);
}
