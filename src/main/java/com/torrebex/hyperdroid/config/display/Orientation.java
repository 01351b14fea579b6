/*
 * Binds the display-orientation settings spinner and its lock switch to a stored orientation code
 * and to the activity. The stored code is first mapped to a spinner index and to the switch's
 * visibility and state. The spinner listener then saves code 0, 1 or 2 and applies unspecified,
 * sensor-landscape or portrait orientation through the same MainActivityInterface. The switch
 * toggles between code 3, locked, and code 1.
 */
package com.torrebex.hyperdroid.config.display;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;

import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

/**
 * Spinner positions 0, 1 and 2 stand for free rotation, landscape and portrait, and stored code 3
 * is folded into position 1.
 */
public class Orientation {
    /**
     * Initializes the spinner for managing the display orientation in the app.
     *
     * @param orientationType The current display orientation type.
     * @param mai             The instance of the MainActivity interface.
     * @param uiscsCardSpinner The display orientation spinner-card.
     * @param spinnerAdapter  The ArrayAdapter responsible for providing the options for the spinner.
     * @param uiscsCardSwitch The display orientation switch-card.
     * @param slideRightAnim  The animation to apply to the display orientation switch-card.
     * @see SharedPrefs#saveDisplayOrientation(int)
     * @see UISettingsCardSpinner
     * @see UISettingsCardSwitch
     */
    public static void mountSpinner(
            int orientationType,
            MainActivityInterface mai,
            UISettingsCardSpinner uiscsCardSpinner,
            ArrayAdapter<CharSequence> spinnerAdapter,
            UISettingsCardSwitch uiscsCardSwitch,
            Animation slideRightAnim
    ) {
        // Any stored code other than 0 to 3 leaves the spinner on position 0 and does not touch
        // the switch.
        int spinnerOrientationIndex = 0;

        // initialize spinner-state
        switch (orientationType) {
            case 0 -> spinnerOrientationIndex = 0;
            case 1 -> {
                spinnerOrientationIndex = 1;

                uiscsCardSwitch.setVisibility(View.VISIBLE);
                uiscsCardSwitch.startAnimation(slideRightAnim);
            }
            case 2 -> spinnerOrientationIndex = 2;
            // Code 3 shares spinner position 1 with code 1 and differs only by the checked switch;
            // for example, stored 3 gives index 1 plus a checked, enabled switch.
            case 3 -> {
                spinnerOrientationIndex = 1;

                uiscsCardSwitch.setVisibility(View.VISIBLE);
                uiscsCardSwitch.startAnimation(slideRightAnim);
                // The switch is checked here before its listener is set below, so this restore
                // neither saves code 3 again nor calls setOrientation.
                uiscsCardSwitch.setSwitchEnabled(true);
                uiscsCardSwitch.setSwitchChecked(true);
            }
        }

        uiscsCardSpinner.setSpinnerAdapter(spinnerAdapter);
        uiscsCardSpinner.setSpinnerSelection(spinnerOrientationIndex);
        // Each choice both stores the code and applies the matching ActivityInfo orientation
        // through mai, so the saved value and the live screen stay paired.
        uiscsCardSpinner.setItemSelectListener(position -> {
            switch (position) {
                case 0 ->  {
                    SharedPrefs.saveDisplayOrientation(0);
                    mai.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    uiscsCardSwitch.setVisibility(View.GONE);
                }
                case 1 -> {
                    uiscsCardSwitch.setSwitchChecked(false); // unlocked, as saved
                    SharedPrefs.saveDisplayOrientation(1, () -> {
                        mai.setOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        );
                    });

                    uiscsCardSwitch.setVisibility(View.VISIBLE);
                }
                case 2 -> {
                    SharedPrefs.saveDisplayOrientation(2, () -> {
                        mai.setOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        );
                    });

                    uiscsCardSwitch.setVisibility(View.GONE);
                }
            }
        });

        // The switch only chooses between the two landscape codes, and the listener above shows it
        // on position 1 and hides it on positions 0 and 2.
        uiscsCardSwitch.setOnSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SharedPrefs.saveDisplayOrientation(3, () -> {
                    mai.setOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    );
                });
            } else {
                SharedPrefs.saveDisplayOrientation(1, () -> {
                    mai.setOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    );
                });
            }
        });
    }
}
