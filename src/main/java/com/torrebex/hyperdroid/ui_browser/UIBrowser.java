package com.torrebex.hyperdroid.ui_browser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_webapp.Downloader;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.components.UITitleBar;
import com.torrebex.hyperdroid.windows.Window;
import com.torrebex.hyperdroid.windows.Windows;

/**
 * Minimal Browser fragment with a fixed search engine homepage.
 */
public class UIBrowser extends UIFragment implements BackPressHandler {

    public static final int DEFAULT_MODE = 0;

    // App UI components.
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton reloadButton;
    public AutoCompleteTextView urlField;
    public Context context;
    public WebView webView;
    public UITitleBar titleBar;
    public FloatingLayout floatingLayout;
    public MainActivityInterface activity;
    public View rootView;
    public final Window window = new Window(DEFAULT_MODE);
    public boolean focused = true;

    @Override
    public final void onStart() {
        super.onStart();
        View view = K;
        if (window.mode != DEFAULT_MODE) {
            Windows.restoreWindow(view, window);
            Windows.applyWindowState(floatingLayout, titleBar, 1, DEFAULT_MODE);
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_frag, container, false);

        floatingLayout = rootView.findViewById(R.id.my_floatinglayout);
        context = rootView.getContext();
        webView = rootView.findViewById(R.id.browserFrag_webView);
        activity = (MainActivityInterface) context;
        titleBar = rootView.findViewById(R.id.titleBar);
        urlField = rootView.findViewById(R.id.url_field);
        backButton = rootView.findViewById(R.id.back_btn);
        forwardButton = rootView.findViewById(R.id.forward_btn);
        reloadButton = rootView.findViewById(R.id.reload_btn);

        // Set navigation buttons as disabled by default
        forwardButton.setEnabled(false);
        backButton.setEnabled(false);

        // Clip content to the layout's outline
        floatingLayout.setClipToOutline(true);
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Wait for layout to be measured before loading WebView
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Manager.configureWebView(context, webView, true);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                                Uri u = Uri.parse(url);
                                String host = u.getHost();
                                String path = u.getPath();

                                if (path != null && path.equals("/")) {
                                    path = "";
                                }

                                urlField.setText(host + path);
                                // Intercepts blob: download links and hands them to the native downloader as base64
                                String script = "(function() {"
                                        + "document.addEventListener('click', function(e) {"
                                        + "  var a = e.target.closest('a');"
                                        + "  if (a && a.download && a.href.startsWith('blob:')) {"
                                        + "    e.preventDefault();"
                                        + "    fetch(a.href).then(r => r.blob()).then(blob => {"
                                        + "      const reader = new FileReader();"
                                        + "      reader.onloadend = function() {"
                                        + "        const base64 = reader.result;"
                                        + "        AndroidDownloader.downloadBase64File(base64, a.download);"
                                        + "      };"
                                        + "      reader.readAsDataURL(blob);"
                                        + "    });"
                                        + "  }"
                                        + "}, true);"
                                        + "})();";

                                view.evaluateJavascript(script, null);

                                // Enabling/disabling forward-backward buttons.
                                forwardButton.setEnabled(view.canGoForward());
                                backButton.setEnabled(view.canGoBack());
                            }
                        });

                        webView.loadUrl("https://www.google.com");

                        // Apply click listeners to buttons in titlebar.
                        backButton.setOnClickListener(new NavButtonListener(UIBrowser.this, 0));
                        forwardButton.setOnClickListener(new NavButtonListener(UIBrowser.this, 1));
                        reloadButton.setOnClickListener(new NavButtonListener(UIBrowser.this, 2));

                        Downloader.attachToWebView(context, webView);
                    }
                }
        );

        // Listener for this browser window.
        BrowserListener wintListener = new BrowserListener(this, view);
        window.listener = wintListener;

        // Activate the screen and add listeners to the window.
        Windows.attachWindow(view, window, titleBar, activity, this);

        titleBar.setResizeBtnListener(new TitleBarListener(this, 0));
        titleBar.setCloseWindowBtnListener(new TitleBarListener(this, 1));
        titleBar.setMinimizeBtnListener(new TitleBarListener(this, 2));
        floatingLayout.setOnFocusListener(new BrowserListener(this, view));
    }

    @Override
    public final boolean isFocused() {
        return focused;
    }

    @Override
    public final void setFocused(boolean focusState) {
        floatingLayout.setFocusState(focusState);
        focused = focusState;
    }

    @Override
    public final boolean onBackPressed() {
        activity.closeUIApp("UIBrowser");
        return true;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        activity = null;
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.destroy();
    }
}
