/*
 * Resolves a file name, decodes the base64 payload to disk through Downloader, asks the media
 * scanner to index the new file, then reports success or failure with a toast posted to the main
 * thread.
 */
package com.torrebex.hyperdroid.ui_webapp;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * Writes a file sent as base64 by the page into the app's Downloads folder.
 * A name without extension gets the one its content shows.
 */
class Base64DownloadTask implements Runnable {

    public final Context context;
    public final String base64Data;
    public final String fileName;

    public Base64DownloadTask(Context context, String base64Data, String fileName) {
        this.context = context;
        this.base64Data = base64Data;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // Toasts must be shown from the main looper, so both outcomes are posted through this
        // handler whatever thread runs the task.
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String name = fileName != null ? fileName : "file";
            // Any dot counts as an extension, so "photo" gets a dot and the detected type appended
            // while "v1.2" is kept unchanged.
            if (name.indexOf('.') < 0) name += "." + Extensions.detectExtension(base64Data);
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            Downloader.writeBase64File(file, base64Data);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);

            main.post(() -> Toast.makeText(context, "✓ File downloaded", Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            // Any exception from naming, writing or scanning lands here and is not rethrown; only
            // the long failure toast is shown.
            main.post(() -> Toast.makeText(context, "❌ Download failed", Toast.LENGTH_LONG).show());
        }
    }
}
