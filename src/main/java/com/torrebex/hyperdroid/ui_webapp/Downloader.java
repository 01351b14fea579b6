package com.torrebex.hyperdroid.ui_webapp;

import android.content.Context;
import android.util.Base64InputStream;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Downloader {

    public static void attachToWebView(Context context, WebView webView) {
        // Page scripts reach the bridge under the name AndroidDownloader. Other downloads go
        // through the listener.
        webView.addJavascriptInterface(new JsDownloadBridge(context), "AndroidDownloader");
        webView.setDownloadListener(new AppDownloadListener(context));
    }

    /**
     * Decodes base64 text into raw bytes and writes them to {@code dest}
     * via a streaming pipeline — the full decoded output is never held in
     * memory as a single allocation.
     *
     * <p>Like taking a water bottle ({@code source}), pouring it through a
     * filter funnel ({@code decoder}), and filling a bucket ({@code dest}).
     * The water flows in 8 KB at a time.</p>
     */
    public static void writeBase64File(File dest, String base64Data)
            throws IOException {

        // Opening the output stream creates or truncates dest before any byte is decoded.
        try (InputStream source = new ByteArrayInputStream(
                base64Data.getBytes(StandardCharsets.US_ASCII));
             InputStream decoder = new Base64InputStream(source,
                     android.util.Base64.DEFAULT);
             FileOutputStream out = new FileOutputStream(dest)) {

            byte[] buffer = new byte[8192];
            int bytesRead;
            // read may return fewer than 8192 bytes, so only bytesRead bytes are written. -1 marks
            // the end.
            while ((bytesRead = decoder.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        }
    }
}
