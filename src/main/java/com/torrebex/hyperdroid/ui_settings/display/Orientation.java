/*
 * Keeps the display orientation setting in step across a spinner, a rotation-lock switch and
 * stored preferences. bindOrientation first maps the stored mode to a spinner item and a starting
 * switch state. It then attaches listeners that save a new mode and apply the matching activity
 * orientation through the main activity. Mode 3 has no spinner item of its own: it shows as
 * landscape (item 1) with the rotation lock checked.
 */
package com.torrebex.hyperdroid.ui_settings.display;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class Orientation {
    public static void bindOrientation(int orientationMode, final MainActivityInterface mainActivity, final UISettingsCardSpinner spinner, final UISettingsCardSwitch rotationLockSwitch){
        // Any mode outside 0 to 3 matches no case, so the spinner stays on item 0 and the switch
        // is left untouched.
        int item = 0;

        switch (orientationMode){
            case 0:
                // Mode 0 is the unspecified orientation (spinner position 0 below), so the lock
                // switch is disabled.
                rotationLockSwitch.setEnabled(false);
                break;
            case 1:
                item = 1;
                break;
            case 2:
                item = 2;
                break;
            case 3:
                item = 1;
                rotationLockSwitch.setSwitchChecked(true);
                break;
        }

        spinner.setArray(R.array.settings_display_orientation_types);
        spinner.setSpinnerSelection(item);
        spinner.setItemSelectListener(position -> {
            switch (position) {
                case 0:
                    SharedPrefs.saveDisplayOrientation(0);
                    // Only position 0 applies the orientation here directly; the other positions
                    // hand the orientation change to saveDisplayOrientation as a callback.
                    mainActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    rotationLockSwitch.setVisibility(View.GONE);
                    break;
                case 1:
                    SharedPrefs.saveDisplayOrientation(1, () -> mainActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
                    // The lock switch is shown only for landscape, since locking is only stored on
                    // top of it (modes 1 and 3).
                    rotationLockSwitch.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    SharedPrefs.saveDisplayOrientation(2, () -> mainActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
                    rotationLockSwitch.setVisibility(View.GONE);
                    break;
            }
        });

        rotationLockSwitch.setOnSwitchCheckedChangeListener((button, checked) -> {
            // The lock only moves between modes 3 and 1, so turning it off always returns to
            // sensor landscape; for example, mode 3 unchecked saves 1.
            if (checked) SharedPrefs.saveDisplayOrientation(3, () -> mainActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED));
            else SharedPrefs.saveDisplayOrientation(1, () -> mainActivity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        });
    }
}
