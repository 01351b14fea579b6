package com.torrebex.hyperdroid.app_browser;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import com.torrebex.hyperdroid.database.SharedPrefs;

/**
 * Gestor de WebView para el navegador:
 * - Spoofing de User Agent para compatibilidad con sitios de escritorio
 * - Configuración de JavaScript, almacenamiento, zoom, caché y cookies
 */
public class UIWebManager {

    /**
     * Configura un WebView con ajustes para navegación.
     * Habilita características del navegador comunes.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @UiThread
    public static void configureSettings(WebView webView, boolean setForCache) {
        WebSettings settings = webView.getSettings();

        String userAgent = settings.getUserAgentString();
        userAgent = userAgent.replace("Android", "X11; Linux x86_64");
        userAgent = userAgent.replace("; Mobile", "");
        userAgent = userAgent.replace("Mobile Safari", "Safari");

        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Ajuste específico de Android 10 (API 29) en adelante
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(WebSettings.FORCE_DARK_AUTO);
        }
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);

        if (setForCache) settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        int initialScale = Math.round(100.0f / SharedPrefs.getDisplayScale(webView.getContext()));
        webView.setInitialScale(initialScale);
    }

    public interface StringCallback {
        void onResult(String result);
    }
}
