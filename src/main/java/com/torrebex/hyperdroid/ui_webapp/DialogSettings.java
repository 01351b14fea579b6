/*
 * Shows a settings dialog for one installed web app, whose record is looked up by package name in
 * InstalledAppsDB when the dialog is created. The window width is set from a dimension resource.
 * The app name, zoom-level spinner and switch are then filled from the stored record. Each change
 * the user makes is written into that record and saved with InstalledAppsDB.update. If no record
 * exists for the package, the controls keep their layout defaults and the listeners ignore
 * changes.
 */
package com.torrebex.hyperdroid.ui_webapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class DialogSettings extends Dialog {
    public static final int INITIAL_VALUE = 0;
    public final String packageName;
    /**
     * Loaded in onCreate, so it is null before then and stays null when the package has no stored
     * record; both listeners check for null before writing.
     */
    public InstalledApp installedApp;

    public DialogSettings(Context context, String packageName) {
        super(context, R.style.WebAppSettingsDialog);
        this.packageName = packageName;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webapp_settings);

        Window window = getWindow();
        final int BASE_WIDTH = getContext().getResources().getDimensionPixelSize(R.dimen.ui_400dp);
        // getWindow can return null, and then the dialog keeps the width given by its theme.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = BASE_WIDTH;
            window.setAttributes(layoutParams);
        }

        ImageView btnClose = findViewById(R.id.imageView);
        TextView appName = findViewById(R.id.textView);
        UISettingsCardSpinner cardSpinner = findViewById(R.id.settings_cardScrollView);
        UISettingsCardSwitch cardSwitch = findViewById(R.id.settings_cardSwitch);

        installedApp = InstalledAppsDB.getApp(this.packageName);
        if (installedApp != null) {
            appName.setText(installedApp.getName());

            // The array is loaded before the selection is set, so the stored position indexes into
            // the zoom-level entries.
            cardSpinner.setArray(R.array.webapp_zoom_levels);
            cardSpinner.setSpinnerSelection(installedApp.getSpinnerPosition()); //selected value

            cardSwitch.setSwitchChecked(installedApp.isSwitchEnabled());
        }

        // Changed values are stored with the installed app
        cardSwitch.setOnSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (installedApp == null) return;
            installedApp.setSwitchEnabled(isChecked);
            InstalledAppsDB.update(packageName, installedApp);
        });
        cardSpinner.setItemSelectListener(position -> {
            if (installedApp == null) return;
            installedApp.setSpinnerPosition(position);
            InstalledAppsDB.update(packageName, installedApp);
        });

        btnClose.setOnClickListener(v -> dismiss());
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
