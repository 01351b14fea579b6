/*
 * Helpers for the file explorer. They open a file in another app through a view intent with a
 * content URI, map folder codes to public shared-storage directories, and show a toast about
 * storage permission. openFileIntent gets the file's extension through getFileExtension and looks
 * up its MIME type. If the file is missing, has no known type, or nothing can open it, it shows a
 * short toast instead of throwing. All methods are static and keep no state.
 */
package com.torrebex.hyperdroid.explorer.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torrebex.hyperdroid.config.UIPermissions;

import java.io.File;

public class FileIntents {

    /**
     * filePath must name a file on disk. The file is handed out as a content URI from the
     * FileProvider whose authority is the package name plus ".provider", so its path has to lie
     * under that provider's configured roots.
     */
    public static void openFileIntent(Context context, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            try {
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(getFileExtension(file.getName()));
                if (mimeType != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri fileUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider", file);
                    intent.setDataAndType(fileUri, mimeType);
                    // Lets the receiving app read this one URI. setFlags replaces any flags
                    // already on the intent rather than adding to them.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        Toast.makeText(context, "No app found to open the file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No app found to open the file", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any other failure, such as FileProvider rejecting a path outside its roots, ends
                // in the same toast as a missing viewer.
                Toast.makeText(context, "No app found to open the file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "File unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the text after the last dot and lower-cases it to match MimeTypeMap's keys.
     * "Report.PDF" gives "pdf", "a.tar.gz" gives "gz", and a name with no dot gives an empty
     * string.
     */
    private static String getFileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        return dotIndex == -1 ? "" : fileName.substring(dotIndex + 1).toLowerCase();
    }

    /**
     * Folder codes accepted by getHomeFoldersDir.
     */
    public static final int DIR_DOCUMENTS = 1;
    public static final int DIR_DOWNLOADS = 2;
    public static final int DIR_MUSIC = 3;
    public static final int DIR_PICTURES = 4;
    public static final int DIR_VIDEOS = 5;
    public static final int DIR_HOME = 6;

    public static File getHomeFoldersDir(int folder) {
        File toDirectory;
        switch (folder) {
            case DIR_DOCUMENTS:
                toDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                break;
            case DIR_DOWNLOADS:
                toDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                break;
            case DIR_MUSIC:
                toDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                break;
            case DIR_PICTURES:
                // The pictures code maps to the DCIM directory, not to Pictures.
                toDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                break;
            case DIR_VIDEOS:
                toDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath());
                break;
            // DIR_HOME and any unknown code land here and get a File with an empty path.
            default:
                toDirectory = new File("");
        }
        return toDirectory;
    }

    public static void showFileAccessToast(Context context) {
        // The message depends only on what UIPermissions.checkFilePermission returns; no
        // permission is requested here.
        if (UIPermissions.checkFilePermission(context)) {
            Toast.makeText(context, "File Explorer is ready to use", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "File Explorer uses storage permissions", Toast.LENGTH_SHORT).show();
        }
    }
}
