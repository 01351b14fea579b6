/*
 * Gives page JavaScript a method that shows a toast, then hands the Base64 payload and a stripped
 * file name to Base64DownloadTask on a new thread.
 */
package com.torrebex.hyperdroid.ui_webapp;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;

/**
 * JavaScript interface called by the WebView's page to trigger
 * a Base64 file download.
 */
class JsDownloadBridge {

    public final Context context;

    public JsDownloadBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void downloadBase64File(String base64Data, String fileName) {
        Toast.makeText(context, "⬇ Downloading file…",
                Toast.LENGTH_SHORT).show();
        new Thread(new Base64DownloadTask(context,
                base64Data, baseName(fileName))).start();
    }

    /**
     * A null name is passed through; otherwise backslashes become slashes and only the last
     * segment is kept, so "a\\b/c.txt" becomes "c.txt".
     */
    private static String baseName(String fileName) {
        if (fileName == null) return null;
        return new File(fileName.replace('\\', '/')).getName();
    }
}
