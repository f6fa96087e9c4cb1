package com.selrano.unadobepass.adobepass.model;

/**
 * The authenticator's states, one for each listener event, and the state before initialization.
 */
public enum AuthenticatorState {
    UNINITIALIZED, INITIALIZING, READY, LOGGED_IN, LOGGED_OUT, TOKEN_EXPIRED, CANCELLED, ERROR
}
