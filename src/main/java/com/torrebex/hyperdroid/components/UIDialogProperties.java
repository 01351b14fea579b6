/*
 * Dialog that shows the details of one File: name, absolute path, a type label, an icon, the
 * last-modified time and the size. onCreate reads all of these from the File once. Listeners given
 * to setPositiveButton and setNegativeButton are only stored, and the button click handlers read
 * them at click time, so they can be set before or after show(). Each listener runs before the
 * dialog dismisses itself, and the close button dismisses without calling either one.
 */
package com.torrebex.hyperdroid.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.FileExtensions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIDialogProperties extends Dialog {

    /**
     * Set once in the constructor; the dialog has no way to point at a different file later.
     */
    private final File file;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;
    Button negativeButton;

    public UIDialogProperties(Context context, File file) {
        super(context, R.style.TransparentDialog);
        this.file = file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ui_dialog_properties);

        View btnClose = findViewById(R.id.btn_close);
        ImageView fileImage = findViewById(R.id.file_img);

        TextView fileName = findViewById(R.id.file_name);
        TextView filePath = findViewById(R.id.file_path);
        TextView fileSize = findViewById(R.id.file_size);
        TextView fileExtension = findViewById(R.id.file_extension);
        TextView fileLastModified = findViewById(R.id.file_last_modified);

        String name = file.getName();
        fileName.setText(name);
        filePath.setText(file.getAbsolutePath());
        // Directories get the fixed label "File folder"; files get a dot followed by whatever
        // FileExtensions.getFileExtension returns for the name.
        fileExtension.setText(file.isDirectory() ? "File folder" : "." + FileExtensions.getFileExtension(name));
        fileImage.setImageResource(file.isDirectory() ? R.drawable.img_folder_default : FileExtensions.iconForExtension(name));

        try {
            // File.lastModified returns 0 for a missing file or on an I/O error, so such a file
            // shows the epoch time rather than an empty field.
            Date lastModifiedDate = new Date(file.lastModified());
            // The pattern gives a two-digit day, the full month name, a four-digit year and a
            // 12-hour time with an AM/PM marker, in the device's default locale; any exception is
            // swallowed and the field keeps its layout text.
            SimpleDateFormat sdf =
                    new SimpleDateFormat("dd MMMM yyyy, hh:mm a", Locale.getDefault());
            String lastModifiedDateString = sdf.format(lastModifiedDate);
            fileLastModified.setText(lastModifiedDateString);
        } catch (Exception ignored) {
        }
        // For a missing file the size field keeps its layout text rather than showing zero.
        if (file.exists()) {
            fileSize.setText(FileExtensions.formatSize(file.length()));
        }

        Button positiveButton = findViewById(R.id.positiveButton);
        // The listener receives this dialog and BUTTON_POSITIVE, and dismiss() runs whether or not
        // a listener was set.
        positiveButton.setOnClickListener(v -> {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        });

        negativeButton = findViewById(R.id.negativeButton);
        // Same pattern as the positive button, but reports BUTTON_NEGATIVE.
        negativeButton.setOnClickListener(v -> {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        });

        btnClose.setOnClickListener(v -> dismiss());
    }

    /**
     * Stores the listener only; a later call replaces the earlier one, and null means a click just
     * dismisses.
     */
    public void setPositiveButton(DialogInterface.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }
}
