package com.selrano.unadobepass.interfaces;

/**
 * The outcome of authorizing a resource: its token, or why there is none.
 */
public interface AuthorizationTokenCallback {
    void onTokenReceived(String resourceId, String token);

    void onTokenFailure(String resourceId, Exception error);
}
