/*
 * Opens a file either in an external app through an ACTION_VIEW intent or, in openFileInApp, in
 * one of the built-in UI apps chosen by extension. Both methods show a toast when the file is
 * missing and a different toast when it cannot be opened. The extension is the lowercased text
 * after the last dot. A name with no dot, or with only a leading dot, gets an empty extension,
 * which finds no MIME type and leads to the failure toast.
 */
package com.torrebex.hyperdroid.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.File;

public class FileIntents {
    public static void openFile(Context context, File file) {
        if (!file.exists()) {
            // This missing-file message uses a different string from the open-failure toast below.
            Toast.makeText(context, context.getString(2131821041), Toast.LENGTH_SHORT).show();
            return;
        }

        String filename = file.getName();
        int lastDotIndex = filename.lastIndexOf('.');
        // Because the check is > 0, ".nomedia" gets no extension; "Photo.JPG" gives "jpg".
        String extension = lastDotIndex > 0 ? filename.substring(lastDotIndex + 1).toLowerCase() : "";

        try {
            // MimeTypeMap returns null for unknown or empty extensions, and a null result goes
            // straight to the failure toast.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared for this package whose paths
                // cover the file; otherwise getUriForFile throws IllegalArgumentException, which
                // the outer catch turns into the failure toast.
                Uri uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".provider",
                        file
                );

                intent.setDataAndType(uri, mimeType);
                // Without this read grant, the receiving app could not open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    context.startActivity(intent);
                    // Returning here is the only way to skip the failure toast after a MIME type
                    // has been found.
                    return;
                } catch (ActivityNotFoundException e) {
                    // no handler: fall through to the error toast
                }
            }
            // Reached when no MIME type is known or when no activity accepts the intent.
            Toast.makeText(context, context.getString(2131821040), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(context, context.getString(2131821040), Toast.LENGTH_SHORT).show();
        }
    }


    public static void openFileInApp(Context context, File file, MainActivityInterface activity) {
        if (!file.exists()) {
            Toast.makeText(context, context.getString(2131821041), Toast.LENGTH_SHORT).show();
            return;
        }

        String filename = file.getName();
        int lastDotIndex = filename.lastIndexOf('.');
        String extension = lastDotIndex > 0 ? filename.substring(lastDotIndex + 1).toLowerCase() : "";

        // These keys match the built-in UI keys in AppIcons.getIcon; each built-in app receives
        // the absolute path. Any extension not listed takes the same external-viewer route as
        // openFile.
        switch (extension) {
            case "txt":
                activity.openUIApp("UINotepad", file.getAbsolutePath());
                break;

            case "m4a":
            case "mp3":
            case "wav":
            case "aac":
                activity.openUIApp("UIMusic", file.getAbsolutePath());
                break;

            case "mp4":
            case "mkv":
            case "webm":
            case "mov":
            case "3gp":
            case "mpeg":
            case "mpg":
                activity.openUIApp("UIVideo", file.getAbsolutePath());
                break;

            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "webp":
                activity.openUIApp("UIImage", file.getAbsolutePath());
                break;

            // This branch repeats the openFile logic, so any change to the external route has to
            // be made in both places.
            default: {
                try {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    if (mimeType != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = FileProvider.getUriForFile(
                                context,
                                context.getPackageName() + ".provider",
                                file
                        );
                        intent.setDataAndType(uri, mimeType);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            context.startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // no handler: fall through to the error toast
                        }
                    }
                    Toast.makeText(context, context.getString(2131821040), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(context, context.getString(2131821040), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
