package com.selrano.unadobepass.adobepass.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.selrano.unadobepass.adobepass.util.AdobePassExceptions;
import com.selrano.unadobepass.interfaces.AuthenticationInitializationCallback;
import com.selrano.unadobepass.interfaces.AuthenticationProviderListener;
import com.selrano.unadobepass.interfaces.AuthorizationTokenCallback;
import com.selrano.unadobepass.interfaces.PreAuthorizedResourcesCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Interface for authentication providers. Authentication providers are used to handle the user
 * auth, initialize the libraries used and authorize user's access to protected resources.
 */
public interface AuthenticationProvider {

    /**
     * Adds a listener to this authentication provider.
     * @param listener the new listener
     */
    void addListener(AuthenticationProviderListener listener);

    /**
     * Removes a listener from this authentication provider.
     *
     * @param listener the listener to remove
     */
    void removeListener(AuthenticationProviderListener listener);

    /**
     * Initializes the authentication provider libraries and settings.
     *
     * @param context the application context
     * @param providers the list of authentication providers
     * @param callback the callback to inform initialization result
     * @throws AdobePassExceptions.InvalidLibraryStateException
     */
    void initialize(Context context, List<com.selrano.unadobepass.freesync.model.Mvpd> providers,
                    AuthenticationInitializationCallback callback)
            throws AdobePassExceptions.InvalidLibraryStateException;

    /**
     * Get the current authenticator state.
     * @return the current authenticator state
     */
    AuthenticatorState getCurrentState();

    /**
     * Starts the login flow for the Provider.
     * @param context the application context
     */
    void startLoginActivity(final Context context);

    /**
     * Logout from the authentication provider.
     *
     * @param context the application context
     */
    void startLogoutActivity(final Context context);

    /**
     * Authorizes a resource with the authentication provider.
     * @param resource the resource ID
     * @param options (optional) additional settings for authorization
     * @param callback the callback to get the authorization token
     */
    void authorizeResource(String resource, @Nullable Map<String, Object> options,
                                       final AuthorizationTokenCallback callback)
            throws AdobePassExceptions.NotLoggedInException, AdobePassExceptions.UninitializedException;

    /**
     * Get the list of resources that the user is authorized to use.
     *
     * @param ids the array of resources IDs to verify if user is authorized
     * @param callback the callback containing the list of the authorized resources
     */
    void getAuthorizedResources(final ArrayList<String> ids, final PreAuthorizedResourcesCallback callback);

    /**
     * Get the currently selected Provider object.
     *
     * @return the selected provider
     * @throws AdobePassExceptions.UninitializedException
     */
    Mvpd getSelectedProvider() throws AdobePassExceptions.UninitializedException;

    /**
     * Checks if the authentication provider's are initialized.
     *
     * @return true if initialized, false otherwise
     */
    boolean isInitialized();

    /**
     * Checks if user is already authorized.
     *
     * @return true if authorized, false otherwise
     */
    boolean isAuthorized();

    /**
     * Free up resources to avoid memory leak.
     */
    void teardown();
}
