/*
 * Declares the contract for provider-based sign-in and resource authorization: setup, login and
 * logout, authorizing one resource or pre-authorizing a list, reading the selected provider's
 * details, and registering provider listeners. Authorization results arrive through callback
 * interfaces, while state checks and provider details are returned directly.
 */
package com.selrano.unadobepass.helpers;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selrano.unadobepass.adobepass.util.AdobePassExceptions;
import com.selrano.unadobepass.freesync.model.Mvpd;
import com.selrano.unadobepass.interfaces.AuthenticationInitializationCallback;
import com.selrano.unadobepass.interfaces.AuthenticationProviderListener;
import com.selrano.unadobepass.interfaces.AuthorizationTokenCallback;
import com.selrano.unadobepass.interfaces.PreAuthorizedResourcesCallback;

import java.util.ArrayList;
import java.util.Map;

public interface MvpdHelper {
    /**
     * Resource id constants shared by every implementation.
     */
    String NETWORK_RESOURCEID_SELRANO = "selrano";
    String NETWORK_RESOURCEID_DEPORTES = "deportes";

    void init();

    boolean isInitialized();

    boolean isAuthorized();

    void initializeAuthenticator(Context context, AuthenticationInitializationCallback callback);

    String getMvpdNetworkId(String resourceId);

    /**
     * postData may be null. Callers must handle the two declared checked exceptions, which exist
     * for a caller that is not logged in or not initialized.
     */
    void authorizeResource(String resourceId, @Nullable Map<String, Object> postData, AuthorizationTokenCallback callback) throws AdobePassExceptions.NotLoggedInException, AdobePassExceptions.UninitializedException;

    /**
     * Takes a list of resource ids and reports the result once, through the callback.
     */
    void getPreAuthorizedResources(ArrayList<String> resourceId, PreAuthorizedResourcesCallback callback);

    void getAuthorizationFromXML(String xmlString, AuthorizationTokenCallback callback);

    Mvpd getSelectedMvpd();
    String getSelectedProviderName();
    String getSelectedProviderId();
    String getUserId();
    String getSelectedProviderLogoUrl();

    /**
     * login and logout report their outcome as a boolean.
     */
    boolean login(Context context);
    boolean logout(Context context);

    /**
     * Listeners are added and removed by the caller; each add should be matched with a remove.
     */
    void addAuthenticationProviderListener(AuthenticationProviderListener authenticationProviderListener);
    void removeAuthenticationProviderListener(AuthenticationProviderListener authenticationProviderListener);
}
