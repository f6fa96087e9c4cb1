/*
 * Replaces WebView's static setWebContentsDebuggingEnabled under Robolectric so tests can read
 * back the last value passed; the field is static and outlives each test.
 */
package com.selrano.unadobepass;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps the last value given to WebView.setWebContentsDebuggingEnabled. */
@Implements(WebView.class)
public class DebuggingWebView extends ShadowWebView {
    static boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
