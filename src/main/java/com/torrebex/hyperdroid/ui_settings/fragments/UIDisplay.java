/*
 * Display settings page whose controls depend on the orientation the configuration reports when
 * the view is created. In portrait it hides the navigation, status bar and header controls and
 * shows the screen resolution. In landscape it hides the resolution and binds the status bar and
 * navigation controls. Both paths read stored values on the single background executor, then post
 * to the main thread to set up the scale spinner, bind the orientation controls through
 * Orientation.bindOrientation and attach listeners. Status bar and navigation changes save and
 * recreate the activity, as does a scale change to a new value.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.UISettings;
import com.torrebex.hyperdroid.ui_settings.display.Orientation;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerText;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIDisplay extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public int orientation;
    public int density;
    public float scale;
    public MainActivityInterface mainActivity;
    public UISettings settings;
    public Context context;
    public TextView headerText;
    public UISettingsCardSpinner scaleSpinner;
    public UISettingsCardSpinner orientationSpinner;
    public UISettingsCardSwitch rotationLockSwitch;
    public UISettingsCardSpinner statusBarSpinner;
    public UISettingsCardSpinnerText resolutionCard;
    public UISettingsCardSwitch hideNavigationSwitch;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_display_layout, container, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        // Read once here; every later branch in this fragment uses this captured value.
        orientation = context.getResources().getConfiguration().orientation;
        headerText = view.findViewById(R.id.header_display);
        scaleSpinner = view.findViewById(R.id.scale_spinner);
        // Several ids don't match these field names; for example, the orientation spinner is
        // density_spinner and the rotation lock is turbo_switch.
        orientationSpinner = view.findViewById(R.id.density_spinner);
        rotationLockSwitch = view.findViewById(R.id.turbo_switch);
        resolutionCard = view.findViewById(R.id.text_spinner_card);
        statusBarSpinner = view.findViewById(R.id.full_mirror_button);
        hideNavigationSwitch = view.findViewById(R.id.cast_screen_switch);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        settings = (UISettings) getParentFragment();

        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            hideNavigationSwitch.setVisibility(View.GONE);
            statusBarSpinner.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
            // Rotation lock is disabled in portrait before bindOrientation runs, and
            // bindOrientation never re-enables it.
            rotationLockSwitch.setEnabled(false);

            AppExecutors.getSingleExecutor().execute(() -> {
                int mountOrientation = SharedPrefs.getDeviceOrientation();
                AppExecutors.mainHandler().post(() -> {
                    setupScaleSpinner();
                    Orientation.bindOrientation(mountOrientation, mainActivity, orientationSpinner, rotationLockSwitch);
                    resolutionCard.setSpinnerText(com.torrebex.hyperdroid.config.display.Scale.getScreenResolution(context));
                });
            });
        } else {
            resolutionCard.setVisibility(View.GONE);

            AppExecutors.getSingleExecutor().execute(() -> {
                // Only the landscape branch loads scale, because setupScaleSpinner reads it only
                // in landscape. It is set before the post so the main-thread step sees it.
                scale = SharedPrefs.getDisplayScale(context);
                int mountOrientation = SharedPrefs.getDeviceOrientation();
                boolean navigationHidden = SharedPrefs.isDeviceNavigationHidden();
                AppExecutors.mainHandler().post(() -> {
                    setupScaleSpinner();
                    Orientation.bindOrientation(mountOrientation, mainActivity, orientationSpinner, rotationLockSwitch);
                    statusBarSpinner.setArray(R.array.settings_display_statusbar_types);
                    // The status bar type is read on the main thread here, unlike the values
                    // loaded above.
                    statusBarSpinner.setSpinnerSelection(SharedPrefs.getDeviceStatusBarType());
                    statusBarSpinner.setItemSelectListener(position -> {
                        // Each reported selection saves the position as the type and recreates the
                        // activity.
                        SharedPrefs.saveDeviceStatusBarType(position);
                        mainActivity.recreateActivity();
                    });
                    hideNavigationSwitch.setSwitchChecked(navigationHidden);
                    hideNavigationSwitch.setOnSwitchCheckedChangeListener((button, checked) -> {
                        SharedPrefs.saveDeviceNavigationHidden(checked);
                        mainActivity.recreateActivity();
                    });
                });
            });
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
        settings = null;

        scaleSpinner.setOnCardClickListener(null);
        hideNavigationSwitch.setOnSwitchCheckedChangeListener(null);
        statusBarSpinner.setItemSelectListener(null);
    }

    public final void setupScaleSpinner(){
        // The integer resource picks which item carries the recommended label: 0 marks the 0.8
        // item, 1 marks the 1.0 item, and any other value (for example 2) leaves both plain.
        int deviceForm = context.getResources().getInteger(R.integer.settings_display_mounted_device);
        String fullScaleLabel;
        int reducedScaleLabel;

        if(deviceForm != 0){
            fullScaleLabel = deviceForm != 1 ? context.getString(R.string.settings_display_scale_100) : context.getString(R.string.settings_display_scale_100_recommended);
            reducedScaleLabel = R.string.settings_display_scale_80;
        }else{
            fullScaleLabel = context.getString(R.string.settings_display_scale_100);
            reducedScaleLabel = R.string.settings_display_scale_80_recommended;
        }

        // The item order 1.0, 0.8, 0.6, custom must match the position switch and the
        // scale-to-item mapping below.
        scaleSpinner.setArray(new String[]{
                fullScaleLabel, context.getString(reducedScaleLabel),
                context.getString(R.string.settings_display_scale_60), context.getString(R.string.settings_display_scale_custom)});

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            int item;

            // Exact float comparison works because saveScale stores its presets from these same
            // literals; any other stored value, for example 0.75, selects custom (item 3).
            if(scale == 1f){
                item = 0;
            }else if(scale == 0.8f){
                item = 1;
            }else if(scale == 0.6f){
                item = 2;
            }else{
                item = 3;
            }

            scaleSpinner.setSpinnerSelection(item);
            scaleSpinner.setItemSelectListener(position -> {
                switch (position) {
                    case 0: saveScale(1f); break;
                    case 1: saveScale(0.8f); break;
                    case 2: saveScale(0.6f); break;
                    // Custom opens page 111 in the parent instead of saving a value; tapping the
                    // card does the same.
                    case 3: settings.openPage(111, true); break;
                }
            });
            scaleSpinner.setOnCardClickListener(v -> settings.openPage(111, true));

            return;
        }

        // Outside landscape the spinner shows item 0, and every selection or tap only shows a
        // toast, so scale can't be changed.
        scaleSpinner.setSpinnerSelection(0);
        scaleSpinner.setItemSelectListener(position -> Toast.makeText(context, context.getString(R.string.toast_supports_only_landscape), Toast.LENGTH_SHORT).show());
        scaleSpinner.setOnCardClickListener(v -> Toast.makeText(context, context.getString(R.string.toast_supports_only_landscape), Toast.LENGTH_SHORT).show());
    }

    /**
     * Global.DISPLAY_SCALE_STATE is set even when nothing changes. Save and recreate happen only
     * for a new value; for example, a stored 0.8 with 0.8 chosen skips both.
     */
    void saveScale(float value) {
        Global.DISPLAY_SCALE_STATE = 1;
        if (SharedPrefs.getDisplayScale(context) != value)
            SharedPrefs.saveDisplayScale(value, () -> mainActivity.recreateActivity());
    }
}
