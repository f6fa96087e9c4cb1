/*
 * Shows one web page in a WebView under the support action bar, set up entirely from Intent extras
 * that the generateIntent factories write and onCreate reads back. onCreate sets the bar's title
 * and optional color, then loads the URL, or finishes at once when no URL extra is present. When
 * the shared config reports debug mode, the page is loaded with the config's extra headers and
 * remote WebView content debugging is switched on. Page console output goes to the debug log in
 * every case.
 */
package com.selrano.unadobepass.adobepass.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrano.unadobepass.R;
import com.selrano.unadobepass.adobepass.MvpdConfig;
import com.selrano.unadobepass.helpers.DIHelper;
import com.selrano.unadobepass.util.LogUtils;

public class SelranoWebviewActivity extends AppCompatActivity {
    /**
     * Extra keys for the URL and title are public; the JavaScript and color keys below are
     * private, so only the factories can set those two.
     */
    public static final String WEBVIEW_URL = "webview_url";
    public static final String TITLE = "title";

    private static final String ENABLE_JAVASCRIPT = "enable_javascript";
    private static final String TOOLBAR_COLOR = "toolbar_color";
    ActionBar actionBar;
    Toolbar toolbar;
    /**
     * Read from the DIHelper singleton when the activity object is constructed, before onCreate
     * runs.
     */
    MvpdConfig config = DIHelper.getInstance().config;
    String title;
    /**
     * Defaults to false, so JavaScript stays off unless a factory asks for it.
     */
    boolean enableJavascript = false;
    private WebView webView;

    public static Intent generateIntent(Context context, @NonNull String webviewUrl, String title) {
        // Delegates with JavaScript disabled.
        return generateIntent(context, webviewUrl, title, false);
    }

    public static Intent generateIntent(Context context, @NonNull String webviewUrl, String title, boolean enableJavascript) {
        Intent intent = new Intent(context, SelranoWebviewActivity.class);
        intent.putExtra(WEBVIEW_URL, webviewUrl);

        // A null title is left out of the extras, so onCreate reads null and shows an empty title.
        if (title != null) {
            intent.putExtra(TITLE, title);
        }

        intent.putExtra(ENABLE_JAVASCRIPT, enableJavascript);
        return intent;
    }

    public static Intent generateIntent(Context context, @NonNull String webviewUrl, String title, boolean enableJavascript, int toolbarColor) {
        Intent intent = generateIntent(context, webviewUrl, title, enableJavascript);
        // Only this overload writes the color extra. onCreate checks whether the extra is present,
        // not its value, so passing 0 still sets a fully transparent bar.
        intent.putExtra(TOOLBAR_COLOR, toolbarColor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selrano_webview);
        // Expects an Intent built by generateIntent, which always carries extras.
        Bundle data = getIntent().getExtras();
        title = data.getString(TITLE);
        enableJavascript = getIntent().getBooleanExtra(ENABLE_JAVASCRIPT, false);
        // Falls back to 0 when absent; the hasExtra check below decides whether the value is used
        // at all.
        int toolbarColor = getIntent().getIntExtra(TOOLBAR_COLOR, 0);

        actionBar = getSupportActionBar();

        // An empty string rather than null keeps the bar from showing any earlier title.
        actionBar.setTitle(title != null ? title : "");
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra(TOOLBAR_COLOR)) {
            actionBar.setBackgroundDrawable(new ColorDrawable(toolbarColor));
        }

        String url = data.getString(WEBVIEW_URL);

        if (url != null) {
            LogUtils.debug("androidlib-mvpd", "SelranoWebviewActivity: loading url: " + url);

            webView = findViewById(R.id.webView);
            WebSettings settings = webView.getSettings();

            // Applied before loadUrl so the first page already runs with the chosen setting.
            settings.setJavaScriptEnabled(enableJavascript);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());

            // Allow console logs for any web content
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    LogUtils.debug("androidlib-mvpd", cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId());
                    // Returns the default result, so the WebView's own console handling still
                    // runs.
                    return super.onConsoleMessage(cm);
                }
            };
            webView.setWebChromeClient(webChromeClient);

            // Enable debugging if running KitKat+ with the config in debug mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && config.isDebug()) {
                // This is a static switch, so it covers every WebView in the process, not only
                // this one.
                WebView.setWebContentsDebuggingEnabled(true);
            }

            if (shouldAddDebugHeaders()) {
                // In debug mode the config's headers are sent with the first request only; later
                // navigations use loadUrl's default headers.
                webView.loadUrl(url, config.getHeaders());
            } else {
                webView.loadUrl(url);
            }
        } else {
            LogUtils.error("androidlib-mvpd", "Error: could not load webview because url was null");
            // Without a URL the activity closes at once instead of showing a blank page.
            finish();
        }
    }

    /**
     * Tied directly to the debug flag, so the debug headers and content debugging turn on
     * together.
     */
    private boolean shouldAddDebugHeaders() {
        return config.isDebug();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts the same as the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
