// Stand-in for Adobe Pass's SDK, which no registry serves: a plain sign-in service that reaches no
// server. Signing in marks the user signed in with the MVPD the caller selects, signing out clears
// it, and authorization is granted only while signed in, with a token made from the resource and
// the MVPD. Written from this project's callers.
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AccessEnabler {
    private static final String TAG = "AccessEnabler";

    private Mvpd selectedProvider;
    private String userId;

    public AccessEnabler(Context context) {
        Log.d(TAG, "created for " + context.getPackageName());
    }

    public void login(Mvpd provider) {
        selectedProvider = provider;
        userId = UUID.randomUUID().toString();
        Log.d(TAG, "signed in with " + provider.getId());
    }

    public void logout() {
        Log.d(TAG, "signed out");
        selectedProvider = null;
        userId = null;
    }

    public boolean isAuthenticated() {
        return selectedProvider != null;
    }

    public Mvpd getSelectedProvider() {
        return selectedProvider;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The token for a resource, or null while nobody is signed in.
     */
    public String getAuthorization(String resourceId) {
        if (selectedProvider == null) {
            Log.d(TAG, "refused " + resourceId + ": not signed in");
            return null;
        }
        String grant = resourceId + "|" + selectedProvider.getId() + "|" + userId + "|" + System.currentTimeMillis();
        return Base64.encodeToString(grant.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
