/*
 * For each download the WebView starts, enqueues a request into the app's external Downloads
 * folder. It then registers one completion receiver tied to that download's id.
 */
package com.torrebex.hyperdroid.ui_webapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * Hands the WebView's ordinary downloads to the system DownloadManager and
 * shows a toast through {@link DownloadCompleteReceiver} when one finishes.
 */
class AppDownloadListener implements DownloadListener {

    public final Context context;

    public AppDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimeType, long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("⬇ Downloading…");
        // The file name is guessed from the URL, the Content-Disposition header and the MIME type.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimeType));
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns the id that the receiver uses to pick out this download among completion
        // broadcasts.
        long id = manager.enqueue(request);

        // The broadcast comes from the download provider, another process
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Android 13 and later need an explicit export flag for receivers registered at runtime;
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DownloadCompleteReceiver(id, context), filter,
                    Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new DownloadCompleteReceiver(id, context), filter);
        }
    }
}
