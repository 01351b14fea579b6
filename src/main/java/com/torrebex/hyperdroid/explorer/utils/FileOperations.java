/*
 * Copies files and folders and deletes paths on a background thread while a UIDialogCopy shows
 * progress. Each public operation shows the dialog on the calling thread and runs its work on its
 * own single-thread executor. Progress updates and the final dismiss, toast or listener callback
 * are posted back through mainHandler onto the main looper. Folder copies go through
 * pasteFolderUsingChannels, which hands every file in the tree to pasteFileUsingChannels. One
 * listener and one dialog are shared by all operations of an instance, so overlapping operations
 * update the same dialog.
 */
package com.torrebex.hyperdroid.explorer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.dialogs.UIDialogCopy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileOperations {

    /**
     * Called on the main thread after a copy or delete that reports success; a null listener means
     * no callback is made.
     */
    private TaskSuccessListener listener;

    public interface TaskSuccessListener {
        void onSuccess();
    }

    public void setTaskSuccessListener(TaskSuccessListener listener) {
        this.listener = listener;
    }

    private final Context context;
    private UIDialogCopy progressDialog;
    /**
     * Bound to the main looper so that work on the executor thread can post UI updates.
     */
    private final Handler mainHandler;

    public FileOperations(Context context) {
        this.context = context;
        this.progressDialog = new UIDialogCopy(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Copies sourcePath/fileName to destinationPath/fileName, keeping the name. It shows the
     * dialog and toast directly, so it should be called on the main thread.
     */
    public void pasteFile(String sourcePath, String destinationPath, String fileName) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        File sourceFile = new File(sourcePath + "/" + fileName);
        File destinationFile = new File(destinationPath + "/" + fileName);

        // An existing target is refused up front, before any dialog or thread starts, so nothing
        // is overwritten.
        if (destinationFile.exists()) {
            Toast.makeText(context, context.getString(R.string.toast_file_already_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        progressDialog.setProgressBar(0);
        progressDialog.setFileName(fileName);

        executor.execute(() -> {
            try {
                boolean success = pasteFileUsingChannels(sourceFile, destinationFile);
                // success is final, so the posted lambda can read it on the main thread.
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    if (success) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_file_copy_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException ignored) {
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.toast_file_copy_error), Toast.LENGTH_SHORT).show();
                });
            }
        });
        executor.shutdown(); // the thread ends once its one task is done
    }

    /**
     * Copies the tree at sourcePath/folderName into destinationPath/folderName, refusing an
     * existing target the same way pasteFile does.
     */
    public void pasteFolder(String sourcePath, String destinationPath, String folderName) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        File sourceFolder = new File(sourcePath + "/" + folderName);
        File destinationFolder = new File(destinationPath + "/" + folderName);

        if (destinationFolder.exists()) {
            Toast.makeText(context, context.getString(R.string.toast_folder_already_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        progressDialog.setProgressBar(0);
        progressDialog.setFileName(folderName);

        executor.execute(() -> {
            try {
                // Only an IOException from some file in the tree reaches the catch. The listener
                // is called when the walk finishes without one.
                pasteFolderUsingChannels(sourceFolder, destinationFolder);
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                });
            } catch (IOException ignored) {
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.toast_folder_copy_error), Toast.LENGTH_SHORT).show();
                });
            }
        });
        executor.shutdown(); // the thread ends once its one task is done
    }

    /**
     * Creates the target if absent, then streams the source into it in 1 MiB transferTo calls,
     * posting a percentage after each call. A false return means the missing target could not be
     * created.
     */
    private boolean pasteFileUsingChannels(File sourceFile, File destinationFile) throws IOException {
        if (!destinationFile.exists() && !destinationFile.createNewFile()) {
            return false;
        }

        try (FileChannel sourceChannel = new FileInputStream(sourceFile).getChannel();
             FileChannel destinationChannel = new FileOutputStream(destinationFile).getChannel()) {

            long fileSize = sourceChannel.size();
            long position = 0;
            long bytesWritten;

            while (position < fileSize) {
                // transferTo may move fewer bytes than asked, so position advances by the count it
                // returns. For a 3 MiB file, the first 1048576-byte chunk gives
                // 1048576*100/3145728 = 33, then 66, then 100. A zero-length file skips the loop,
                // so there is no division by zero.
                bytesWritten = sourceChannel.transferTo(position, 1024 * 1024, destinationChannel);
                position += bytesWritten;
                int progress = (int) (position * 100 / fileSize);
                // progress is a fresh local on each pass, so every posted lambda keeps its own
                // value. The null check covers the dialog being cleared in finalize.
                mainHandler.post(() -> {
                    if (progressDialog != null) {
                        progressDialog.setProgressBar(progress);
                    }
                });
            }
        } catch (IOException e) {
            destinationFile.delete(); // no partial copy is left to block a retry
            throw e;
        }
        return true;
    }

    /**
     * Walks the tree depth first. Directories are created with mkdirs, then each child name is
     * copied to the same name under the target; anything that is not a directory is copied as a
     * file. A null list, as for an unreadable directory, leaves that folder empty.
     */
    private void pasteFolderUsingChannels(File sourceFolder, File destinationFolder) throws IOException {
        if (sourceFolder.isDirectory()) {
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }
            String[] files = sourceFolder.list();
            if (files != null) {
                for (String file : files) {
                    pasteFolderUsingChannels(new File(sourceFolder, file), new File(destinationFolder, file));
                }
            }
        } else {
            pasteFileUsingChannels(sourceFolder, destinationFolder);
        }
    }

    /**
     * pathToBeDeleted is the full path to remove, file or folder; fileName is only shown in the
     * dialog. Any exception, not only IOException, ends in the failure toast.
     */
    public void deleteFile(String pathToBeDeleted, String fileName) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        File fileToBeDeleted = new File(pathToBeDeleted);
        progressDialog.show();
        progressDialog.setProgressBar(0);
        progressDialog.setFileName(fileName);
        executor.execute(() -> {
            try {
                boolean isFileDeleted = deleteFileAction(fileToBeDeleted);
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    if (isFileDeleted) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_file_delete_failed), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ignored) {
                mainHandler.post(() -> {
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.toast_file_delete_failed), Toast.LENGTH_SHORT).show();
                });
            }
        });
        executor.shutdown(); // the thread ends once its one task is done
    }

    /**
     * Deletes the path, then posts one progress value, so the bar jumps straight to its end value.
     * File.length() is read before deleting and is 0 for a missing path; a 2048-byte file gives
     * 2048*100/2048 = 100. Returns false for a missing path or when the top-level delete fails.
     */
    private boolean deleteFileAction(File fileToBeDeleted) {
        boolean isFileDeleted = false;
        long totalSize = fileToBeDeleted.length();
        long remainingSize = 0;
        if (fileToBeDeleted.exists()) {
            isFileDeleted = deleteRecursive(fileToBeDeleted);
            remainingSize = totalSize;
        }
        // An empty file counts as fully processed
        int progress = totalSize > 0 ? (int) (remainingSize * 100 / totalSize) : 100;
        mainHandler.post(() -> {
            if (progressDialog != null) {
                progressDialog.setProgressBar(progress);
            }
        });
        return isFileDeleted;
    }

    // A folder is only deleted once its content is
    private boolean deleteRecursive(File file) {
        // listFiles returns null for a plain file, so the loop runs only for directories. The
        // children's results are ignored; only the delete of this path decides the return value.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        return file.delete();
    }

    /**
     * Clears the dialog reference so the null checks in the progress lambdas see that it is gone.
     * Any exception thrown here is swallowed.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            progressDialog = null;
            super.finalize();
        } catch (Exception ignored) {
        }
    }
}
