/*
 * Fragment window that shows an installed web app in a WebView. onCreateView looks the app up in
 * InstalledAppsDB by the fragment's tag to set the title, the cache flag and the starting zoom. It
 * then adds download support and loads the URL that newInstance stored as "path". onViewCreated
 * attaches the window to the window system, back steps through the page history, navigateTo loads
 * a new address, and onDestroyView destroys the WebView.
 */
package com.torrebex.hyperdroid.app_webapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.app_browser.UIWebManager;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_webapp.DialogSettings;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

/**
 * Window of a web app: a WebView on the app's URL (argument "path"). The window's tag is
 * the app's id in InstalledAppsDB, where its name and settings are kept.
 */
public class UIWebApp extends UIFragment implements BackPressHandler {
    public WebView webView;
    public FloatingLayout floatingLayout;
    public TitleBar titleBar;
    public MainActivityInterface activity;
    public final Window window = new Window(0);
    public boolean focused = true;

    /**
     * The URL travels in the arguments bundle so it survives the fragment being recreated; the tag
     * that names the app comes from the transaction that adds the fragment.
     */
    public static UIWebApp newInstance(String url) {
        UIWebApp fragment = new UIWebApp();
        Bundle bundle = new Bundle();
        bundle.putString("path", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webapp_window, container, false);
        activity = (MainActivityInterface) view.getContext();
        floatingLayout = view.findViewById(R.id.floatingLayout);
        titleBar = view.findViewById(R.id.titlebar);
        webView = view.findViewById(R.id.webapp_webview);

        // Settings of the installed app: cache switch and page zoom
        InstalledApp app = InstalledAppsDB.getApp(getTag());
        titleBar.setTitle(app != null ? app.getName() : getTag());
        UIWebManager.configureSettings(webView, app != null && app.isSwitchEnabled());
        // Spinner position 0 keeps the WebView's default scale. A later position picks that entry
        // of webapp_zoom_levels and strips every non-digit, so an entry written "125%" sets an
        // initial scale of 125.
        if (app != null && app.getSpinnerPosition() > 0) {
            String zoom = getResources().getStringArray(R.array.webapp_zoom_levels)[app.getSpinnerPosition()];
            webView.setInitialScale(Integer.parseInt(zoom.replaceAll("\\D", "")));
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        Downloader.addDownloadSupport(view.getContext(), webView);
        // The first load happens only after the settings, zoom and download support are in place,
        // so it uses them.
        if (getArguments() != null) webView.loadUrl(getArguments().getString("path"));

        // The dialog gets the same tag, so it works on the record read above; this view reads
        // those values only once, when it is created.
        view.findViewById(R.id.settings_btn).setOnClickListener(v ->
                new DialogSettings(v.getContext(), getTag()).show());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The window is registered under the tag, so each web app window is told apart by its app
        // id.
        AppWindow.attachWindow(view, window, floatingLayout, titleBar, activity, this, getTag());
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setFocused(boolean focusState) {
        floatingLayout.setFocusState(focusState);
        focused = focusState;
    }

    @Override
    public void navigateTo(String path) {
        webView.loadUrl(path);
    }

    @Override
    public boolean onBackPressed() {
        // With no history left, the press is reported as unhandled so the caller decides what back
        // does.
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed together with its view; a recreated view inflates and
        // configures a new one.
        webView.destroy();
    }
}
