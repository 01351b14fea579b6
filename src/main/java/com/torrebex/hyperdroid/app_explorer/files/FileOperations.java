package com.torrebex.hyperdroid.app_explorer.files;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.torrebex.hyperdroid.dialogs.UIDialogCopy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

// -----
// FileOperations performs recursive file copy operations
// for the file explorer. UIDialogCopy is used for
// progress feedback.
// -----
public class FileOperations {

	public final Context context;
	public final Handler handler;
	public UIDialogCopy copyDialog;
	public TaskSuccessListener successListener;

	// -----
	// Constructs FileOperations and initializes resources.
	// -----
	public FileOperations(Context context) {
		this.context = context;
		copyDialog = new UIDialogCopy(context);
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final void finalize() throws Throwable {
		try {
			copyDialog = null;
			super.finalize();
		} catch (Exception ignore) {
		}
	}

	// -----
	// Copies a file from one location to another in the storage.
	// -----
	public final boolean copyFile(File source, File destination) throws IOException {

		// -----
		// Ensure the destination file exists.
		// -----
		if (!destination.exists()) {
			if (!destination.createNewFile()) {
				return false;
			}
		}

		// -----
		// Create file channels to perform the copy operation.
		// -----
		try (FileChannel sourceChannel = new FileInputStream(source).getChannel()) {

			try (FileChannel destinationChannel = new FileOutputStream(destination).getChannel()) {

				// -----
				// Perform the transfer.
				// -----
				final int progressFactor = 100;
				final long bufferSize = 1024 * 1024;
				final long fileSize = sourceChannel.size();
				long position = 0;
				while (position < fileSize) {
					position += sourceChannel.transferTo(position, bufferSize, destinationChannel);
					final int progress = (int) (progressFactor * position/fileSize);

					// -----
					// Notify the UI handler with the work progress.
					// -----
					handler.post(()->copyDialog.updateProgress(progress));
				}
				return true;
			}
		}
	}

	// -----
	// Executes a recursive file or tree of files
	// copy to some other destination.
	// -----
	@WorkerThread
	public final void copyRecursive(File sourceFile, File destinationFile) throws IOException {
		if (sourceFile.isDirectory()) {

			// -----
			// If the destination directory does not exist
			// create it, then copy every child recursively.
			// -----
			if (!destinationFile.exists()) {
				destinationFile.mkdirs();
			}
			String[] childFiles = sourceFile.list();
			if (childFiles != null) {
				for (String childFile : childFiles) {
					File child = new File(sourceFile, childFile);
					File destinationChild = new File(destinationFile, childFile);
					copyRecursive(child, destinationChild);
				}
			}
		} else {

			// -----
			// The file nodes are copied from the source
			// to the destination directly without modification.
			// -----
			copyFile(sourceFile, destinationFile);
		}
	}

	// -----
	// Callback interface used to signal completion of a file operation task.
	// Implementations receive a notification when the operation finishes successfully.
	// -----
	public interface TaskSuccessListener {
		void onSuccess();
	}
}
