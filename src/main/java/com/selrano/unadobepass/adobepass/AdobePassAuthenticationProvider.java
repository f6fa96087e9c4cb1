/*
 * Wraps Adobe Pass's AccessEnabler behind the AuthenticationProvider interface and tracks a state
 * that listeners hear about. initialize must succeed before anything else: it stores the MVPD
 * list, creates the AccessEnabler and moves through INITIALIZING to READY. Later, login and logout
 * call the enabler and set LOGGED_IN or LOGGED_OUT, and authorization asks the enabler for tokens.
 * teardown drops the enabler, which makes the provider uninitialized again. Failures reported
 * through fail put it in ERROR.
 */
package com.selrano.unadobepass.adobepass;

import android.content.Context;

import androidx.annotation.Nullable;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.selrano.unadobepass.adobepass.model.AuthenticationProvider;
import com.selrano.unadobepass.adobepass.model.AuthenticatorState;
import com.selrano.unadobepass.adobepass.util.AdobePassExceptions;
import com.selrano.unadobepass.interfaces.AuthenticationInitializationCallback;
import com.selrano.unadobepass.interfaces.AuthenticationProviderListener;
import com.selrano.unadobepass.interfaces.AuthorizationTokenCallback;
import com.selrano.unadobepass.interfaces.PreAuthorizedResourcesCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AuthenticationProvider over Adobe Pass's AccessEnabler. Sign-in selects the first MVPD of the
 * company's list, there being no picker screen.
 */
public class AdobePassAuthenticationProvider implements AuthenticationProvider {
    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop is
     * running. Each loop walks a snapshot, so it never hits a ConcurrentModificationException.
     */
    private final List<AuthenticationProviderListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Stays empty until initialize succeeds.
     */
    private List<com.selrano.unadobepass.freesync.model.Mvpd> providers = new ArrayList<>();
    private AccessEnabler accessEnabler;
    private AuthenticatorState state = AuthenticatorState.UNINITIALIZED;

    @Override
    public void addListener(AuthenticationProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(AuthenticationProviderListener listener) {
        listeners.remove(listener);
    }

    /**
     * Throws InvalidLibraryStateException when there is no MVPD to sign in with.
     */
    @Override
    public void initialize(Context context, List<com.selrano.unadobepass.freesync.model.Mvpd> providers,
                           AuthenticationInitializationCallback callback)
            throws AdobePassExceptions.InvalidLibraryStateException {
        // onInitializing is sent before the list is checked. With a null or empty list, listeners
        // hear onInitializing and then the exception is thrown, leaving the state at INITIALIZING.
        setState(AuthenticatorState.INITIALIZING);
        if (providers == null || providers.isEmpty()) {
            throw new AdobePassExceptions.InvalidLibraryStateException("No MVPD to sign in with");
        }
        this.providers = providers;
        accessEnabler = new AccessEnabler(context);
        setState(AuthenticatorState.READY);
        if (callback != null) {
            callback.onInitializationSuccess();
        }
    }

    @Override
    public AuthenticatorState getCurrentState() {
        return state;
    }

    @Override
    public void startLoginActivity(Context context) {
        // Requires a successful initialize. Before that the list is empty and the enabler is null,
        // so this line or the next one throws.
        com.selrano.unadobepass.freesync.model.Mvpd mvpd = providers.get(0);
        accessEnabler.login(new Mvpd(mvpd.getId(), mvpd.getDisplayName(), mvpd.getLogoUrl()));
        // LOGGED_IN is set as soon as login is called, without reading anything back from the
        // enabler.
        setState(AuthenticatorState.LOGGED_IN);
    }

    @Override
    public void startLogoutActivity(Context context) {
        accessEnabler.logout();
        setState(AuthenticatorState.LOGGED_OUT);
    }

    @Override
    public void authorizeResource(String resource, @Nullable Map<String, Object> options,
                                  AuthorizationTokenCallback callback)
            throws AdobePassExceptions.NotLoggedInException, AdobePassExceptions.UninitializedException {
        // The initialization check comes first, so an uninitialized provider throws
        // UninitializedException rather than NotLoggedInException.
        if (!isInitialized()) {
            throw new AdobePassExceptions.UninitializedException("Authentication provider is not initialized");
        }
        if (!isAuthorized()) {
            throw new AdobePassExceptions.NotLoggedInException("No user is signed in");
        }
        // The token is whatever getAuthorization returns for the resource id, handed over as is.
        callback.onTokenReceived(resource, accessEnabler.getAuthorization(resource));
    }

    @Override
    public void getAuthorizedResources(ArrayList<String> ids, PreAuthorizedResourcesCallback callback) {
        // Unlike authorizeResource, this reports a missing sign-in through the callback and throws
        // nothing.
        if (!isAuthorized()) {
            callback.onAuthorizedResourcesFailure(new AdobePassExceptions.NotLoggedInException("No user is signed in"));
            return;
        }
        List<String> authorized = new ArrayList<>();
        // Keeps the ids whose authorization is non-null, in input order. An empty id list gives an
        // empty result.
        for (String id : ids) {
            if (accessEnabler.getAuthorization(id) != null) {
                authorized.add(id);
            }
        }
        callback.onAuthorizedResources(authorized);
    }

    @Override
    public Mvpd getSelectedProvider() throws AdobePassExceptions.UninitializedException {
        if (!isInitialized()) {
            throw new AdobePassExceptions.UninitializedException("Authentication provider is not initialized");
        }
        return accessEnabler.getSelectedProvider();
    }

    /**
     * The signed-in user's id, or null.
     */
    public String getUserId() {
        return isInitialized() ? accessEnabler.getUserId() : null;
    }

    @Override
    public boolean isInitialized() {
        // Initialized means only that an enabler exists. initialize sets it and teardown clears
        // it.
        return accessEnabler != null;
    }

    @Override
    public boolean isAuthorized() {
        return isInitialized() && accessEnabler.isAuthenticated();
    }

    @Override
    public void teardown() {
        // Listeners are cleared and the state is assigned directly, so teardown sends no event.
        listeners.clear();
        accessEnabler = null;
        state = AuthenticatorState.UNINITIALIZED;
    }

    /**
     * Moves to the error state and hands the failure to the listeners.
     */
    void fail(Exception error) {
        // The state is assigned without setState, so ERROR brings no lifecycle event. Listeners
        // instead get onError with the original exception as the cause.
        state = AuthenticatorState.ERROR;
        AdobePassExceptions.AdobePassAuthenticationException exception =
                new AdobePassExceptions.AdobePassAuthenticationException(error.getMessage(), error);
        for (AuthenticationProviderListener listener : listeners) {
            listener.onError(exception);
        }
    }

    private void setState(AuthenticatorState newState) {
        // The state is stored before listeners are called, so a listener that reads
        // getCurrentState sees the new value. UNINITIALIZED, TOKEN_EXPIRED, CANCELLED and ERROR
        // fall to the default branch and send nothing.
        state = newState;
        for (AuthenticationProviderListener listener : listeners) {
            switch (newState) {
                case INITIALIZING:
                    listener.onInitializing();
                    break;
                case READY:
                    listener.onReady();
                    break;
                case LOGGED_IN:
                    listener.onLoggedIn();
                    break;
                case LOGGED_OUT:
                    listener.onLoggedOut();
                    break;
                default:
                    break;
            }
        }
    }
}
