/*
 * Hosts a floating browser window inside the main activity. onCreateView inflates the layout and
 * caches the views, onViewCreated attaches the window at once but defers WebView setup until the
 * first global layout pass, and onDestroyView tears the WebView down. After each page load, the
 * WebView client shortens the URL field to host plus path, injects a click handler for blob
 * downloads and syncs the back and forward buttons with the history. Back press closes the whole
 * window through the activity instead of stepping back in web history.
 */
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
import com.torrebex.hyperdroid.app_browser.UIWebManager;
import com.torrebex.hyperdroid.app_webapp.Downloader;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

/**
 * Minimal Browser fragment with a fixed search engine homepage.
 */
public class UIBrowser extends UIFragment implements BackPressHandler {

    /**
     * Initial state of this fragment's Window; onStart only reapplies window geometry when the
     * state differs from this value.
     */
    public static final int DEFAULT_MODE = 0;

    // App UI components.
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton reloadButton;
    public AutoCompleteTextView urlField;
    public Context context;
    public WebView webView;
    public TitleBar titleBar;
    public FloatingLayout floatingLayout;
    public MainActivityInterface activity;
    public View rootView;
    /**
     * Shared with the AppWindow helpers, which read and update its state when attaching, restoring
     * and resizing the window.
     */
    public final Window window = new Window(DEFAULT_MODE);
    public boolean focused = true;

    @Override
    public final void onStart() {
        super.onStart();
        View view = getView();
        // A fresh window in the default mode keeps its inflated layout; any other state is pushed
        // onto the view and the resize handles of the floating layout.
        if (window.state != DEFAULT_MODE) {
            AppWindow.applyWindowState(view, window);
            AppWindow.setResizeState(floatingLayout, titleBar, window.state);
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_frag, container, false);

        floatingLayout = rootView.findViewById(R.id.my_floatinglayout);
        context = rootView.getContext();
        webView = rootView.findViewById(R.id.browserFrag_webView);
        // The hosting context must implement MainActivityInterface, otherwise this cast throws
        // ClassCastException.
        activity = (MainActivityInterface) context;
        titleBar = rootView.findViewById(R.id.titleBar);
        urlField = rootView.findViewById(R.id.url_field);
        backButton = rootView.findViewById(R.id.back_btn);
        forwardButton = rootView.findViewById(R.id.forward_btn);
        reloadButton = rootView.findViewById(R.id.reload_btn);

        // Set navigation buttons as disabled by default
        forwardButton.setEnabled(false);
        // Both stay disabled until the first onPageFinished reports whether there is history to
        // move through.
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
                        // Global layout fires on every layout pass, so the listener removes itself
                        // first; without this the homepage would reload and the click listeners
                        // would be set again on each pass.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        UIWebManager.configureSettings(webView, true);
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

                                urlField.setText(host != null ? host + path : url);
                                // Intercepts blob: download links and hands them to the native downloader as base64
                                String script = "(function() {"
                                        + "document.addEventListener('click', function(e) {"
                                        + "  var a = e.target.closest('a');"
                                        + "  if (a && a.download && a.href.startsWith('blob:')) {"
                                        + "    e.preventDefault();"
                                        + "    fetch(a.href).then(r => r.blob()).then(blob => {"
                                        + "      const reader = new FileReader();"
                                        + "      reader.onloadend = function() {"
                                        + "        const base64 = reader.result.split(',')[1];"
                                        + "        AndroidDownloader.downloadBase64File(base64, a.download);"
                                        + "      };"
                                        + "      reader.readAsDataURL(blob);"
                                        + "    });"
                                        + "  }"
                                        + "}, true);"
                                        + "})();";

                                // Runs after every finished page, because each navigation gives a
                                // new document without the listener. The listener is registered in
                                // the capture phase, so it sees link clicks before the page's own
                                // handlers. It sends only the part of the data URL after the
                                // comma, which is the base64 payload.
                                view.evaluateJavascript(script, null);

                                // Enabling/disabling forward-backward buttons.
                                forwardButton.setEnabled(view.canGoForward());
                                backButton.setEnabled(view.canGoBack());
                            }
                        });

                        // The homepage is fixed and loaded once for each created view; there is no
                        // restore of a previous URL.
                        webView.loadUrl("https://www.google.com");

                        // Apply click listeners to buttons in titlebar.
                        backButton.setOnClickListener(v -> webView.goBack());
                        forwardButton.setOnClickListener(v -> webView.goForward());
                        reloadButton.setOnClickListener(v -> webView.reload());

                        Downloader.addDownloadSupport(context, webView);
                    }
                }
        );

        // Activate the screen and add listeners to the window.
        AppWindow.attachWindow(view, window, floatingLayout, titleBar, activity, this, "UIBrowser");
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
        // Returning true consumes the back press, so the system back action closes the browser;
        // web history is reached only through the back button.
        activity.closeUIApp("UIBrowser");
        return true;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The activity reference is dropped, then loading is stopped and the client is cleared
        // before destroy; the WebView must not be used after this call.
        activity = null;
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.destroy();
    }
}
