/*
 * Shows a read-only properties sheet for a File, using a transparent dialog style. It lists the
 * name, absolute path, type and icon, the last-modified time and, when the file exists, a
 * formatted size. The type and icon come from FileExtensions for files and from fixed folder
 * resources for directories. The positive and negative buttons each call their optional listener
 * before dismissing. The close button only dismisses. A helper can attach a touch listener to a
 * view so that dragging it moves the dialog's window.
 */
package com.torrebex.hyperdroid.components.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.FileExtensions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class UIDialogProperties extends Dialog {
    private final File file;
    private DialogInterface.OnClickListener positiveClickListener, negativeClickListener;
    TextView negativeButton;

    public UIDialogProperties(Context context, File file) {
        super(context, R.style.UIDialogTransparent);
        this.file = file;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_properties);
        LinearLayout dialogTitle = findViewById(R.id.dialog_title);
        final View closeButton = findViewById(R.id.btn_close);
        final ImageView fileImg = findViewById(R.id.file_img);
        final TextView fileName = findViewById(R.id.file_name);
        final TextView filePath = findViewById(R.id.file_path);
        final TextView fileSize = findViewById(R.id.file_size);
        final TextView fileExtension = findViewById(R.id.file_extension);
        final TextView fileLastModified = findViewById(R.id.file_last_modified);

        String name = file.getName();
        fileName.setText(name);
        filePath.setText(file.getAbsolutePath());
        // For files, a dot is put before whatever getFileExtension returns, so "pdf" would show as
        // ".pdf". Directories show a localized folder label instead.
        fileExtension.setText(file.isDirectory() ? getContext().getString(R.string.dialog_properties_file_folder) : "." + FileExtensions.getFileExtension(name));
        fileImg.setImageResource(file.isDirectory() ? R.drawable.img_folder_default : FileExtensions.iconForExtension(name));
        try {
            // lastModified() returns milliseconds since the epoch. It returns 0 when the file is
            // missing or cannot be read, which would format as the epoch instant in the default
            // time zone.
            Date lastModifiedDate = new Date(file.lastModified());
            // The pattern gives a two-digit day, the full month name in the device locale, a
            // four-digit year and a 12-hour time with an AM/PM marker.
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy, hh:mm a", Locale.getDefault());
            String formattedDate = formatter.format(lastModifiedDate);
            fileLastModified.setText(formattedDate);
        } catch (Exception e) {

        }
        // When the file does not exist, the size view keeps whatever text the layout gives it.
        if (file.exists()) {
            fileSize.setText(FileExtensions.formatSize(file.length()));
        }

        TextView positive = findViewById(R.id.btn_installer_app_install);
        positive.setOnClickListener(v -> {
            if (positiveClickListener != null) {
                // The listener runs before dismiss, so it can still act on the showing dialog.
                positiveClickListener.onClick(UIDialogProperties.this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        });

        negativeButton = findViewById(R.id.btnCancel);
        negativeButton.setOnClickListener(v -> {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(UIDialogProperties.this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        });

        closeButton.setOnClickListener(v -> dismiss());
    }

    /**
     * Moves the whole window by the distance the finger travels. On press, it records the window's
     * x/y offset and the raw screen touch point. On move, it sets the offset to the start value
     * plus the delta. For example, a window at x=100 with a press at rawX=300 and the finger now
     * at rawX=350 gets params.x = 150.
     */
    private void makeDialogDraggable(final View dialogTitle) {
        dialogTitle.setOnTouchListener(new View.OnTouchListener() {
            private float initialX, initialY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw coordinates are screen-based, so the delta stays correct while the
                        // window moves under the finger. View-relative coordinates would shift
                        // along with the window.
                        initialX = Objects.requireNonNull(getWindow()).getAttributes().x;
                        initialY = getWindow().getAttributes().y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        // Returning true on the press claims the gesture, so the following MOVE
                        // events are delivered to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        WindowManager.LayoutParams params = Objects.requireNonNull(getWindow()).getAttributes();
                        float dx = event.getRawX() - touchX;
                        float dy = event.getRawY() - touchY;
                        // The sums are truncated to int. The offsets are interpreted relative to
                        // the window's gravity.
                        params.x = (int) (initialX + dx);
                        params.y = (int) (initialY + dy);
                        getWindow().setAttributes(params);
                        return true;
                }
                // Other actions, such as the finger lifting, are not consumed and fall through to
                // default handling.
                return false;
            }
        });
    }

    public void setPositiveButton(final DialogInterface.OnClickListener listener) {
        positiveClickListener = listener;
    }

    public void setNegativeButton(final DialogInterface.OnClickListener listener) {
        negativeClickListener = listener;
    }

}
