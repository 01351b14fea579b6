/*
 * Opens a file at a path in another app through a view intent, or shows a toast saying why it
 * could not. The MIME type is chosen from the file's extension.
 */
package com.torrebex.hyperdroid.ui_explorer.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileIntents{
    public static void openFile(Context context, String path) {
        final File file = new File(path);
        if (file.exists()) {
            try {
                final String extension = getFileExtension(file.getName());
                // A file with no dot yields an empty extension; when no type is found, control
                // falls through to the toast below.
                final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mimeType != null) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FileProvider throws if the file lies outside its configured paths, and the
                    // outer catch turns that into a toast.
                    final Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, mimeType);
                    // Lets the receiving app read the content URI without holding storage
                    // permission.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException ignored) { }
                }
                Toast.makeText(context, "No app found to open the file", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, "No app found to open the file", Toast.LENGTH_SHORT).show();
            }
        } else Toast.makeText(context, "File unavailable", Toast.LENGTH_SHORT).show();
    }
    
    private static String getFileExtension(String fileName) {
        int lastDotIndex = fileName.lastIndexOf(".");
        // Takes the text after the last dot, lowercased, so "Photo.JPG" gives "jpg" and "a.tar.gz"
        // gives "gz".
        return lastDotIndex == -1 ? "" : fileName.substring(lastDotIndex + 1).toLowerCase();
    }
}
