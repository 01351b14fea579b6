/*
 * System settings page. It shows the device name with the manufacturer and a rounded thumbnail of
 * the wallpaper supplied by the hosting activity. It wires three cards: display switches the
 * parent UISettings to its display page, launcher opens the system home-app settings, and mouse
 * opens a UIDialogMouse. The context saved in onCreateView is used in onViewCreated for the
 * activity cast, the drawable and the dialog.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.dialogs.UIDialogMouse;
import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.settings.UISettings;

public class UISystem extends Fragment {

    /**
     * Set in onViewCreated; this page must be a child of UISettings because the display card calls
     * displayFragment on it.
     */
    private UISettings parentFragment;

    /**
     * Also the hosting activity; onViewCreated casts it to MainActivityInterface.
     */
    private Context context;

    private TextView deviceType;
    private ImageView desktopWallpaper;

    private UISettingsCard btn_device_display,
            btn_device_launcher,
            btn_device_mouse;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_system, container, false);

        // Get context
        context = rootView.getContext();

        // Initialize views
        deviceType = rootView.findViewById(R.id.deviceType);
        desktopWallpaper = rootView.findViewById(R.id.desktop_wallpaper);

        btn_device_display = rootView.findViewById(R.id.btn_device_display);
        btn_device_launcher = rootView.findViewById(R.id.btn_device_launcher);
        btn_device_mouse = rootView.findViewById(R.id.btn_device_mouse);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get Parent Fragment
        parentFragment = (UISettings) getParentFragment();

        // Get mainActivity
        MainActivityInterface mainActivity = (MainActivityInterface) context;

        // Get device type
        deviceType.setText(Display.getMountedDeviceName(context) + " - " + Build.MANUFACTURER);

        // Update GUI
        desktopWallpaper.setClipToOutline(true);

        // Foreground needs Android M or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setForeground exists from API 23; on older devices the thumbnail is shown
            // without this border drawable.
            desktopWallpaper.setForeground(ContextCompat.getDrawable(context, R.drawable.shape_rounded_corner_border_6));
        }

        // The bitmap comes from the activity; the clip-to-outline set above trims it to the view's
        // outline.
        desktopWallpaper.setImageBitmap(mainActivity.getAppWallpaperMini());


        // OnClick
        btn_device_display.setOnCardClickListener(v -> parentFragment.displayFragment(Const.SYSTEM__DISPLAY_INDEX));
        btn_device_launcher.setOnCardClickListener(v -> openDefaultLauncherSettings());
        btn_device_mouse.setOnCardClickListener(v -> new UIDialogMouse(context, mainActivity).show());

    }

    /**
     * Opens the system screen for choosing the default home app. Without the resolve check,
     * startActivity throws ActivityNotFoundException when no activity handles the action; with it,
     * the click does nothing on such devices.
     */
    private void openDefaultLauncherSettings() {

        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear data
        parentFragment = null;
        // Detaching the display card's listener keeps a click from reaching the now-null
        // parentFragment.
        btn_device_display.setOnCardClickListener(null);

    }

}
