package com.torrebex.hyperdroid.app_browser.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

import java.net.URI;

// -----
// DialogInstaller displays a small installation popup used
// when installing a web application.
// The dialog shows the website icon, derived app name and
// cleaned URL while allowing the user to confirm installation
// or cancel the operation.
// -----
public class DialogInstaller {

	public final PopupWindow popup;
	public OnInstallClickListener installListener;

	// -----
	// Constructs the popup and initializes all installer UI.
	// The constructor prepares all UI elements and connects
	// button listeners for installation and cancellation.
	// -----
	public DialogInstaller(Context context, String appName, String url, Bitmap icon) {

		// -----
		// Inflate installer layout.
		// -----
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.layout_dialog_installer, null);

		// -----
		// Create popup window.
		// -----
		popup = new PopupWindow(root,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				true);

		// -----
		// Resolve UI elements.
		// -----
		Button btnInstall = root.findViewById(R.id.btnInstall);
		Button btnCancel = root.findViewById(R.id.btnCancel);
		TextView txtUrl = root.findViewById(R.id.txtUrl);
		EditText edtName = root.findViewById(R.id.edtName);
		ImageView imgIcon = root.findViewById(R.id.imgIcon);

		// -----
		// Derive short display URL.
		// -----
		String shortUrl = url;
		try {
			URI uri = new URI(url);
			String host = uri.getHost();
			if (host != null) {
				if (host.startsWith("www.")) {
					host = host.substring(4);
				}
				String path = uri.getRawPath();
				String query = uri.getRawQuery();
				StringBuilder sb = new StringBuilder(host);
				if (path != null && !path.isEmpty()) {
					sb.append(path);
				}
				if (query != null) {
					sb.append("?").append(query);
				}
				shortUrl = sb.toString();
				if (shortUrl.endsWith("/") && shortUrl.length() > 1) {
					shortUrl = shortUrl.substring(0, shortUrl.length() - 1);
				}
			}
		} catch (Exception ignored) {
		}
		txtUrl.setText(shortUrl);

		// -----
		// Shorten title text if necessary.
		// -----
		String safeName = "";
		if (appName != null && !appName.isEmpty()) {
			String[] words = appName.trim().split("\\s+");
			StringBuilder sb = new StringBuilder();
			if (words.length <= 3) {
				if (words.length > 0) {
					sb.append(words[0]);
					for (int i = 1; i < words.length; i++) {
						sb.append(" ");
						sb.append(words[i]);
					}
				}
			} else {
				sb.append(words[0]);
				sb.append(" ").append(words[1]);
				sb.append(" ").append(words[2]);
			}
			safeName = sb.toString();
		}
		edtName.setText(safeName);

		// -----
		// Apply default icon if available.
		// -----
		if (icon != null) {
			imgIcon.setImageBitmap(icon);
		}

		// -----
		// Connect installation button.
		// -----
		btnInstall.setOnClickListener(v -> {
			if (installListener != null) {
				installListener.onInstall(imgIcon.getDrawable(), edtName.getText().toString(), url);
			}
			popup.dismiss();
		});

		// -----
		// Connect cancel button.
		// -----
		btnCancel.setOnClickListener(v -> popup.dismiss());

		// -----
		// Apply popup animation.
		// -----
		popup.setAnimationStyle(R.style.CustomPopupAnimation);
	}

	// -----
	// Callback interface for installation action.
	// -----
	public interface OnInstallClickListener {
		void onInstall(Drawable icon, String title, String url);
	}
}
