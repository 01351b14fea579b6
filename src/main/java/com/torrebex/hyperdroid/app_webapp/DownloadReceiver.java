/*
 * Waits for the broadcast whose download-id extra equals the id given at construction, then shows
 * a short toast and unregisters itself through the stored context.
 */
package com.torrebex.hyperdroid.app_webapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class DownloadReceiver extends BroadcastReceiver {
	public final long downloadId;
	public final Context context;

	public DownloadReceiver(long downloadId, Context context) {
		this.downloadId = downloadId;
		this.context = context;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A broadcast without the extra yields -1, which matches only if the stored id is also -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id == downloadId) {
			Toast.makeText(this.context, "✓ File downloaded", Toast.LENGTH_SHORT).show();
			this.context.unregisterReceiver(this);
		}
	}
}
