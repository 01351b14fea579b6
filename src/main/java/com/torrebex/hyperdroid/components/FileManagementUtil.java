/*
 * Copies and deletes files on background threads while a UIDialogCopy progress dialog shows the
 * file name and a percentage. All dialog, toast and listener calls are posted to the main looper
 * through one shared handler. A copy reports success to the listener, which can be set at any
 * time. Both public methods must be called on the main thread, because they show the dialog and
 * toasts directly.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileManagementUtil {

    private final Context context;
    private UIDialogCopy progressDialog;
    private final Handler mainHandler;
    private TaskSuccessListener listener;
    public void setTaskSuccessListener(TaskSuccessListener listener) {
        this.listener = listener;
    }

    public interface TaskSuccessListener {
        void onSuccess();
    }

    /**
     * The dialog is made once here and reused by every operation of this instance.
     */
    public FileManagementUtil(Context context) {
        this.context = context;
        this.progressDialog = new UIDialogCopy(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Source and target are both built as folder + "/" + fileName, so the copy keeps the same
     * name. Each call makes its own executor, so copies started by separate calls can run side by
     * side.
     */
    public void pasteFile(String copiedFilePath, String destinationPath, String fileName) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        File sourceFile = new File(copiedFilePath + "/" + fileName);
        File destinationFile = new File(destinationPath + "/" + fileName);

        // The copy refuses to overwrite. The check runs before the dialog is shown, so a clash
        // only shows a toast.
        if (destinationFile.exists()) {
            // File with the same name already exists
            Toast.makeText(context, "File with same name already exists", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        progressDialog.setProgressBar(0);
        progressDialog.setFileName(fileName);

        executor.execute(() -> {
            try {
                boolean success = copyFileUsingChannels(sourceFile, destinationFile);
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        Toast.makeText(context, "Failed to copy file", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Error copying this file", Toast.LENGTH_SHORT).show();
                });
            }
        });
        executor.shutdown(); // the thread ends once its one task is done
    }

    /**
     * Returns false only when the empty target file can't be created. An I/O error during the
     * transfer propagates to pasteFile after the partial target is removed.
     */
    private boolean copyFileUsingChannels(File source, File destination) throws IOException {
        if (!destination.exists()) {
            if (!destination.createNewFile()) {
                return false;
            }
        }

        try (FileChannel sourceChannel = new FileInputStream(source).getChannel();
             FileChannel destinationChannel = new FileOutputStream(destination).getChannel()) {
            long size = sourceChannel.size();
            long bytesCopied = 0;

            while (bytesCopied < size) {
                // transferTo may move fewer bytes than asked, so the loop continues from
                // bytesCopied until the whole size is copied, at most 1 MiB per call.
                long bytesTransferred = sourceChannel.transferTo(bytesCopied, 1024 * 1024, destinationChannel);
                bytesCopied += bytesTransferred;
                // Progress is the copied share of the size, e.g. after the first 1 MiB of a 3 MiB
                // file it is 100 * 1048576 / 3145728 = 33. A zero-length source never enters the
                // loop, so no division by zero happens.
                int progress = (int) (100 * bytesCopied / size);
                mainHandler.post(() -> {
                    if (progressDialog != null) {
                        progressDialog.setProgressBar(progress);
                    }
                });
            }
        } catch (IOException e) {
            destination.delete(); // no partial copy is left to block a retry
            throw e;
        }

        return true;
    }


    /**
     * Unlike pasteFile, filePath is the full path of the file, and fileName is only shown in the
     * dialog.
     */
    public void deleteFile(String filePath, String fileName) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        File fileToDelete = new File(filePath);

        progressDialog.show();
        progressDialog.setProgressBar(0);
        progressDialog.setFileName(fileName);

        executor.execute(() -> {
            boolean success = deleteFileAction(fileToDelete);
            mainHandler.post(() -> {
                progressDialog.dismiss();
                if (!success) {
                    Toast.makeText(context, "Failed to delete file", Toast.LENGTH_SHORT).show();
                }
            });
        });
        executor.shutdown(); // the thread ends once its one task is done
    }

    private boolean deleteFileAction(File file) {
        boolean success = false;
        // length() is read before the existence check. It gives 0 for a missing file, so such a
        // file takes the 100% branch below and returns false.
        long size = file.length();
        long deletedSize = 0;

        if (file.exists()) {
            // The delete is a single step, so deletedSize becomes the full size whether or not it
            // succeeded, and the bar jumps straight to 100.
            success = file.delete();
            deletedSize = size;
        }

        // Empty or missing files have no size to divide by
        int progress = size > 0 ? (int) (100 * deletedSize / size) : 100;
        mainHandler.post(() -> {
            if (progressDialog != null) {
                progressDialog.setProgressBar(progress);
            }
        });

        return success;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            progressDialog = null;
            super.finalize();
        } catch (Exception ignored) {
        }
    }
}
