/*
 * Adds file downloads to a WebView by two routes. Network URLs go to the system DownloadManager,
 * with a completion receiver registered for each enqueued id. Other URLs, such as blob: and data:,
 * are fetched inside the page by injected JavaScript and read as a data URL. The base64 payload
 * then returns through the AndroidDownloader bridge object, which decodes it on a new thread into
 * the app's external Downloads directory. The bridge name passed to addJavascriptInterface must
 * match the name the injected script calls.
 */
package com.torrebex.hyperdroid.app_webapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64InputStream;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.WorkerThread;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

// =========
// Enable blob: downloader
// =========
public class Downloader {

	// =========
	// Add blob: download support
	// =========
	public static void addDownloadSupport(Context context, WebView webView) {

		// =========
		// Expose download interface to JavaScript
		// =========
		webView.addJavascriptInterface(new Object() {
			// Only methods carrying this annotation can be called from page script.
			@JavascriptInterface
			public void downloadBase64File(String base64, String filename) {
				Toast.makeText(context, "⬇ Downloading file…", Toast.LENGTH_SHORT).show();

				// =========
				// Decode in background thread
				// =========
				new Thread(()->{
					try {
						// =========
						// Name without extension: take it from the content
						// =========
						String name = new File(filename).getName();
						// getName keeps only the last path segment. A name without a dot gets an
						// extension guessed from the base64 content. The injected script always
						// passes 'file', so it always ends up as 'file.' plus the guessed
						// extension.
						if (name.indexOf('.') < 0) name += "." + Extensions.guessExtension(base64);
						// The app-specific external Downloads directory. An existing file with the
						// same name is truncated and overwritten by FileOutputStream.
						File file = new File(context.getExternalFilesDir(
								Environment.DIRECTORY_DOWNLOADS), name);

						// =========
						// Write decoded file contents
						// =========
						writeBase64File(file, base64);
						// Lets the media scanner index the written file. The null callbacks mean
						// the scan result is not awaited.
						MediaScannerConnection.scanFile(
								context,
								new String[]{file.getAbsolutePath()},
								null,
								null);

						// =========
						// Notify completion on main thread
						// =========
						new Handler(Looper.getMainLooper()).post(()->
								Toast.makeText(context, "✓ File downloaded", Toast.LENGTH_SHORT).show());
					} catch (Exception e) {
						// Any exception from naming, decoding or writing ends up here and is
						// reported on the main thread.
						new Handler(Looper.getMainLooper()).post(()->
								Toast.makeText(context, "❌ Download failed", Toast.LENGTH_LONG).show());
					}
				}).start();
			}
		}, "AndroidDownloader");

		// =========
		// Intercept blob: and other non-http(s) URLs (data:), which DownloadManager refuses
		// =========
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(
					String url,
					String userAgent,
					String contentDisposition,
					String mimeType,
					long contentLength) {
				// isNetworkUrl is true only for http and https URLs, so blob: and data: URLs take
				// the script route.
				if (!URLUtil.isNetworkUrl(url)) {
					// JSONObject.quote turns the URL into a quoted, escaped string literal for the
					// script. The script reads the blob as 'data:type;base64,DATA' and passes the
					// part after the comma, with the fixed name 'file', to the bridge.
					webView.loadUrl("javascript:(function(){"
							+ "const blobUrl = " + JSONObject.quote(url) + ";"
							+ "fetch(blobUrl).then(r => r.blob()).then(blob => {"
							+ "const reader = new FileReader();"
							+ "reader.onloadend = function(){"
							+ "AndroidDownloader.downloadBase64File(reader.result.split(',')[1],"
							+ "'file');"
							+ "};"
							+ "reader.readAsDataURL(blob);"
							+ "});"
							+ "})();");
				} else {
					DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url));
					r.setTitle("⬇ Downloading…");
					// The file name is guessed from the URL, the Content-Disposition header and
					// the MIME type.
					r.setDestinationInExternalFilesDir(context,
							Environment.DIRECTORY_DOWNLOADS,
							URLUtil.guessFileName(url, contentDisposition, mimeType));
					r.setNotificationVisibility(
							DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					r.allowScanningByMediaScanner();
					DownloadManager dm = (DownloadManager)
							context.getSystemService(Context.DOWNLOAD_SERVICE);
					// The returned id ties this request to its completion broadcast, which the
					// receiver filters on.
					long id = dm.enqueue(r);
					// =========
					// The broadcast comes from the download provider, another process
					// =========
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					// From Android 13 registerReceiver takes an exported flag, and older versions
					// use the two-argument form. Each download registers its own receiver.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						context.registerReceiver(new DownloadReceiver(id, context), filter,
								Context.RECEIVER_EXPORTED);
					} else {
						context.registerReceiver(new DownloadReceiver(id, context), filter);
					}
				}
			}
		});
	}

	// =========
	// Write base64 contents to file
	// =========
	@WorkerThread
	public static void writeBase64File(File outFile, String base64) throws IOException {

		// =========
		// Close streams automatically using try-with-resources
		// =========
		try (InputStream in = new ByteArrayInputStream(base64.getBytes(StandardCharsets.US_ASCII));
			 InputStream b64In = new Base64InputStream(in, 0);
			 FileOutputStream out = new FileOutputStream(outFile)) {
			// Base64InputStream with flags 0, the default mode, decodes while reading. The decoded
			// bytes reach the file in chunks of up to 8192 bytes, without a full decoded copy in
			// memory.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = b64In.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		}
	}
}
