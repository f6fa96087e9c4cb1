/*
 * Sets up pay-TV sign-in on construction and passes every later call to an
 * AdobePassAuthenticationProvider it owns. The constructor installs its config in DIHelper and
 * starts a background thread that fetches the MVPD list from the profile URL. The rest of the work
 * is posted to the main thread: the list is stored and the provider is initialized, or the failure
 * is reported. The stored list is used afterwards to turn the enabler's selected provider into the
 * matching company record.
 */
package com.selrano.unadobepass.adobepass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selrano.unadobepass.adobepass.util.AdobePassExceptions;
import com.selrano.unadobepass.freesync.model.Mvpd;
import com.selrano.unadobepass.helpers.DIHelper;
import com.selrano.unadobepass.helpers.MvpdHelper;
import com.selrano.unadobepass.interfaces.AuthenticationInitializationCallback;
import com.selrano.unadobepass.interfaces.AuthenticationProviderListener;
import com.selrano.unadobepass.interfaces.AuthorizationTokenCallback;
import com.selrano.unadobepass.interfaces.PreAuthorizedResourcesCallback;
import com.selrano.unadobepass.util.LogUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Pay-TV sign-in through an AuthenticationProvider. Creating it makes its config the one in use and
 * starts initialization: the company's MVPD list is read from the config's profile URL on a
 * background thread, and the provider is initialized with it on the main thread, so listeners
 * added right after construction see every event.
 */
public class MvpdAuthenticator implements MvpdHelper {
    private static final String TAG = "androidlib-mvpd";

    private final Context context;
    private final MvpdConfig config;
    /**
     * Created with this object and never replaced. Everything the authenticator reports about
     * initialization, sign-in and state comes from it.
     */
    private final AdobePassAuthenticationProvider provider = new AdobePassAuthenticationProvider();
    /**
     * Posts to the main looper, so the list is stored and the provider is initialized on the main
     * thread, whichever thread constructed the authenticator.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because it is written on the main thread and may be read from others. It stays
     * empty until the list has loaded.
     */
    private volatile List<Mvpd> mvpds = Collections.emptyList();

    public MvpdAuthenticator(Context context, MvpdConfig config) {
        this.context = context;
        this.config = config;
        // The config becomes the shared one before loading starts. If several authenticators are
        // created, the last one constructed wins.
        DIHelper.getInstance().config = config;
        init();
    }

    @Override
    public void init() {
        // Construction passes no callback, so the result reaches only listeners and the logs.
        initializeAuthenticator(context, null);
    }

    @Override
    public boolean isInitialized() {
        return provider.isInitialized();
    }

    @Override
    public boolean isAuthorized() {
        return provider.isAuthorized();
    }

    @Override
    public void initializeAuthenticator(Context context, @Nullable AuthenticationInitializationCallback callback) {
        // The network read runs on its own named thread, keeping it off the main thread.
        new Thread(() -> {
            try {
                List<Mvpd> loaded = loadMvpds();
                mainHandler.post(() -> {
                    // The list is stored in the same main-thread task, before initialize. By the
                    // time listeners get onReady, getSelectedMvpd can already match against it.
                    mvpds = loaded;
                    try {
                        provider.initialize(context, loaded, callback);
                    } catch (AdobePassExceptions.InvalidLibraryStateException e) {
                        // An empty list ends up here through InvalidLibraryStateException.
                        fail(e, callback);
                    }
                });
            } catch (Exception e) {
                // Connection, read and JSON failures are reported on the main thread. An empty
                // response also lands here: Gson returns null for it, and Arrays.asList then
                // throws.
                mainHandler.post(() -> fail(e, callback));
            }
        }, "mvpd-profile").start();
    }

    private List<Mvpd> loadMvpds() throws Exception {
        URLConnection connection = new URL(config.getProfileURL()).openConnection();
        // With an API key set, this adds the x-api-key header. Without one, no header is added.
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // try-with-resources closes the reader and the stream under it. The body is decoded as
        // UTF-8.
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The body must be a top-level JSON array. Gson fills each Mvpd by its field names:
            // id, displayName, logoUrl and mvpdHash.
            return Arrays.asList(new Gson().fromJson(reader, Mvpd[].class));
        }
    }

    private void fail(Exception error, @Nullable AuthenticationInitializationCallback callback) {
        LogUtils.error(TAG, "MvpdAuthenticator: initialization failed: " + error);
        // Listeners get onError first, then the callback gets onInitializationFailure.
        provider.fail(error);
        if (callback != null) {
            callback.onInitializationFailure(error);
        }
    }

    /**
     * Each network is authorized under its own resource id.
     */
    @Override
    public String getMvpdNetworkId(String resourceId) {
        return resourceId;
    }

    @Override
    public void authorizeResource(String resourceId, @Nullable Map<String, Object> postData, AuthorizationTokenCallback callback)
            throws AdobePassExceptions.NotLoggedInException, AdobePassExceptions.UninitializedException {
        // Both exceptions are passed on to the caller.
        provider.authorizeResource(resourceId, postData, callback);
    }

    @Override
    public void getPreAuthorizedResources(ArrayList<String> resourceId, PreAuthorizedResourcesCallback callback) {
        provider.getAuthorizedResources(resourceId, callback);
    }

    /**
     * Authorizes the resource that the XML describes; failures reach the callback.
     */
    @Override
    public void getAuthorizationFromXML(String xmlString, AuthorizationTokenCallback callback) {
        try {
            // The XML string itself is used as the resource id.
            provider.authorizeResource(xmlString, null, callback);
        } catch (AdobePassExceptions.NotLoggedInException | AdobePassExceptions.UninitializedException e) {
            callback.onTokenFailure(xmlString, e);
        }
    }

    /**
     * The company's record of the MVPD the sign-in service reports, or null.
     */
    @Override
    public Mvpd getSelectedMvpd() {
        try {
            // Returns the loaded entry whose id equals the enabler's selection. The result is null
            // when the provider is uninitialized (logged at debug level), when nothing is
            // selected, or when the id is not in the list.
            com.adobe.adobepass.accessenabler.models.Mvpd selected = provider.getSelectedProvider();
            if (selected != null) {
                for (Mvpd mvpd : mvpds) {
                    if (mvpd.getId().equals(selected.getId())) {
                        return mvpd;
                    }
                }
            }
        } catch (AdobePassExceptions.UninitializedException e) {
            LogUtils.debug(TAG, "MvpdAuthenticator: " + e.getMessage());
        }
        return null;
    }

    @Override
    public String getSelectedProviderName() {
        Mvpd mvpd = getSelectedMvpd();
        return mvpd != null ? mvpd.getDisplayName() : null;
    }

    @Override
    public String getSelectedProviderId() {
        Mvpd mvpd = getSelectedMvpd();
        return mvpd != null ? mvpd.getId() : null;
    }

    @Override
    public String getUserId() {
        return provider.getUserId();
    }

    @Override
    public String getSelectedProviderLogoUrl() {
        Mvpd mvpd = getSelectedMvpd();
        return mvpd != null ? mvpd.getLogoUrl() : null;
    }

    /**
     * False until the provider is initialized.
     */
    @Override
    public boolean login(Context context) {
        // Returns false in place of throwing while the list is still loading or after loading
        // failed.
        if (!provider.isInitialized()) {
            return false;
        }
        provider.startLoginActivity(context);
        return true;
    }

    @Override
    public boolean logout(Context context) {
        if (!provider.isInitialized()) {
            return false;
        }
        provider.startLogoutActivity(context);
        return true;
    }

    @Override
    public void addAuthenticationProviderListener(AuthenticationProviderListener authenticationProviderListener) {
        provider.addListener(authenticationProviderListener);
    }

    @Override
    public void removeAuthenticationProviderListener(AuthenticationProviderListener authenticationProviderListener) {
        provider.removeListener(authenticationProviderListener);
    }
}
