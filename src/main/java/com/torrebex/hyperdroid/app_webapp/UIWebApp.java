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
import com.torrebex.hyperdroid.components.UITitleBar;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_browser.Manager;

/**
 * Window of a web app: a WebView on the app's URL (argument "path").
 */
public class UIWebApp extends UIFragment implements BackPressHandler {
    public WebView webView;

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
        MainActivityInterface activity = (MainActivityInterface) view.getContext();

        UITitleBar titleBar = view.findViewById(R.id.titlebar);
        titleBar.setTitle(getTag());
        titleBar.setCloseWindowBtnListener(v -> activity.closeUIApp(getTag()));
        titleBar.setMinimizeWindowBtnListener(v -> activity.minimizeUIApp(getTag()));

        webView = view.findViewById(R.id.webapp_webview);
        Manager.configureWebView(view.getContext(), webView, false);
        webView.setWebViewClient(new WebViewClient());
        if (getArguments() != null) webView.loadUrl(getArguments().getString("path"));
        return view;
    }

    @Override
    public void navigateTo(String path) {
        webView.loadUrl(path);
    }

    @Override
    public boolean onBackPressed() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }
}
