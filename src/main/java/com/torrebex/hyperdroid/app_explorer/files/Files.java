package com.torrebex.hyperdroid.app_explorer.files;

import android.content.Context;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.UIToast;

// -----
// Files shows the file manager's messages.
// -----
public class Files {

	// -----
	// Shows a message under the file manager's title.
	// -----
	public static void showMessage(Context context, String message) {
		UIToast.show(context, context.getString(R.string.file_manager), message);
	}
}
