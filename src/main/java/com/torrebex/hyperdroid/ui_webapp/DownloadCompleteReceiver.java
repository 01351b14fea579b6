/*
 * Handles download-completion broadcasts: it compares the id carried by each broadcast with the id
 * given at construction, and on a match shows a toast and unregisters itself through the stored
 * context.
 */
package com.torrebex.hyperdroid.ui_webapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Listens for DownloadManager broadcast when a system-managed
 * download finishes, then shows a confirmation toast.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

    public final long downloadId;
    public final Context context;

    public DownloadCompleteReceiver(long downloadId, Context context) {
        this.downloadId = downloadId;
        this.context = context;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // A broadcast without the extra yields -1L, so only a broadcast naming this download
        // passes the check.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (id == downloadId) {
            Toast.makeText(context, "✓ File downloaded",
                    Toast.LENGTH_SHORT).show();
            // Unregistering goes through the stored context rather than ctx, so the receiver must
            // have been registered on that same context.
            context.unregisterReceiver(this);
        }
    }
}
