/*
 * A dialog collects an app name, a package file path, an icon and a checkbox, then passes them to
 * an install listener. onCreate sets the window width and wires the views. The install button is
 * enabled only while both trimmed text fields are non-empty. Tapping the icon opens an icon list
 * whose choice is put into the icon view. Install renders that icon to a PNG through saveIcon,
 * calls the listener once, then dismisses.
 */
package com.torrebex.hyperdroid.apps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.dialogs.DialogIconList;

import java.io.File;
import java.io.FileOutputStream;

public class DialogAppInstaller extends Dialog {
    public static final int DEFAULT_MODE = 0;

    public final Context context;
    public final FragmentManager fragmentManager;

    public EditText nameInput, pathInput;
    public CheckBox checkBox;
    public ImageView iconView;
    public OnItemInstallListener installListener;

    /**
     * Holds the most recent icon picker; a new one replaces it on every tap of the icon.
     */
    public DialogIconList iconListDialog;

    /**
     * Set on the first install tap and never cleared in this class, so one dialog instance calls
     * the listener at most once.
     */
    public boolean installing = false;

    public DialogAppInstaller(@NonNull Context context, FragmentManager fragmentManager) {
        super(context, R.style.UIDialogDefault);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_installer);

        // Only the width is overridden, converted from a dimension resource to pixels; the other
        // window attributes are written back unchanged.
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.ui_380dp);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            getWindow().setAttributes(params);
        }

        ImageView backButton = findViewById(R.id.back_button);
        iconView = findViewById(R.id.app_icon);
        checkBox = findViewById(R.id.app_check);
        pathInput = findViewById(R.id.package_file_input);
        nameInput = findViewById(R.id.name_input);
        TextView buttonInstall = findViewById(R.id.button_install);

        // Picks the app icon
        iconView.setOnClickListener(v -> {
            // The method reference puts the picked drawable straight into iconView, which is where
            // saveIcon later reads the icon from.
            iconListDialog = new DialogIconList(context, iconView::setImageDrawable);
            iconListDialog.show();
        });
        buttonInstall.setOnClickListener(v -> {
            if (installing || installListener == null) return;
            installing = true;
            // saveIcon runs right here on the click, before dismiss, so the icon file already
            // exists when the listener receives its path.
            installListener.onInstall(nameInput.getText().toString().trim(),
                    pathInput.getText().toString().trim(), saveIcon(), checkBox.isChecked());
            dismiss();
        });
        backButton.setOnClickListener(v -> dismiss());

        // Enables the install button only while both inputs are filled
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves both fields, so it rereads both instead of using s, which
                // holds only the field that changed.
                String name = nameInput.getText().toString().trim();
                String filePath = pathInput.getText().toString().trim();
                boolean isValid = !name.isEmpty() && !filePath.isEmpty();
                buttonInstall.setEnabled(isValid);
                // A disabled button is shown at 70% opacity.
                buttonInstall.setAlpha(isValid ? 1.0f : 0.7f);
            }
        };

        nameInput.addTextChangedListener(textWatcher);
        pathInput.addTextChangedListener(textWatcher);
    }

    // Writes the shown icon to the app's files and returns its path
    private String saveIcon() {
        // With no drawable set, no file is written and the listener gets a null icon path.
        Drawable icon = iconView.getDrawable();
        if (icon == null) return null;
        // The drawable is always drawn at 96x96 pixels whatever its own size, which is why the
        // bounds are set before draw.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 96, 96);
        icon.draw(new Canvas(bitmap));
        // The millisecond timestamp gives each save its own file in internal storage instead of
        // overwriting an earlier icon.
        File file = new File(context.getFilesDir(), "app_icon_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A failed write is reported the same way as a missing icon, as a null path.
            return null;
        }
    }

    public interface OnItemInstallListener {
        /**
         * iconFileName receives the absolute path from saveIcon, or null.
         */
        void onInstall(String name, String filePath, String iconFileName, boolean autoActivate);
    }
}
