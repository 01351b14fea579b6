package com.torrebex.hyperdroid.ui_browser;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrebex.hyperdroid.database.SharedPrefs;

/**
 * Browser web manager used by {@link UIBrowser} class.
 */
public class Manager {

    /**
     * Configures an Android {@link WebView} with common settings for web access.
     *
     * <ul>
     *   <li>Modifies the User-Agent to mimic a desktop device (spoofing as Linux x86_64)</li>
     *   <li>Enables JavaScript and DOM storage</li>
     *   <li>Optionally prefers cached content</li>
     *   <li>Accepts cookies</li>
     *   <li>Applies zoom (via {@code initialScale}) based on the stored zoom preference</li>
     * </ul>
     *
     * @param context    Application or activity context.
     * @param webView    The {@link WebView} to configure.
     * @param addToCache Whether to load from cache when available.
     */
    public static void configureWebView(Context context, WebView webView, boolean addToCache) {
        WebSettings settings = webView.getSettings();

        // Spoof User-Agent to look like desktop
        String ua = settings.getUserAgentString();
        ua = ua.replace("Android", "X11; Linux x86_64");
        ua = ua.replace("; Mobile", "");
        ua = ua.replace("Mobile Safari", "Safari");
        settings.setUserAgentString(ua);

        // Basic web functionality
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Optional caching
        if (addToCache) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        // Apply user's zoom preference from settings
        float zoom = SharedPrefs.getBrowserZoom(context);
        if (zoom != 1.0f) {
            webView.setInitialScale((int) (zoom * 100)); // e.g. 1.25 → 125%
        }
    }
}
