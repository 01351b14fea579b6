/*
 * Shows a stored orientation code on a settings spinner and lock switch, then saves later changes
 * and applies them to the activity. Codes 0 to 2 match spinner positions directly. Code 3 means
 * landscape with the lock switch on. The spinner listener saves codes 0, 1 or 2, and the lock
 * switch moves between codes 3 and 1.
 */
package com.torrebex.hyperdroid.app_settings.display;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

// -----
// Utility class responsible for applying screen orientation settings.
// -----
public class Orientation {

	// -----
	// Sets the screen orientation.
	// -----
	public static void applyOrientation(
			final int orientation,
			final MainActivityInterface activity,
			final UISettingsCardSpinner spinnerOrientation,
			final UISettingsCardSwitch switchOrientationLock) {

		// -----
		// Apply orientation values.
		// -----
		int orientationValue = 0;
		// Any code outside 0 to 3 matches no case, leaving spinner position 0 and the switch
		// unchanged.
		switch (orientation) {
			case 0: {
				// Unspecified orientation disables the switch here, while selecting it later in
				// the spinner hides the switch instead.
				switchOrientationLock.setEnabled(false);
				break;
			}
			case 1: {
				orientationValue = 1;
				break;
			}
			case 2: {
				orientationValue = 2;
				break;
			}
			// Code 3 is the locked form of landscape, so the spinner shows position 1 and the lock
			// state is kept only in the switch.
			case 3: {
				orientationValue = 1;
				switchOrientationLock.setSwitchChecked(true);
				break;
			}
		}

		// -----
		// Set spinner and checkbox event listeners.
		// -----
		spinnerOrientation.setArray(R.array.settings_display_orientation_types);
		spinnerOrientation.setSpinnerSelection(orientationValue);
		spinnerOrientation.setItemSelectListener(position -> {
			// Only positions 0 to 2 are handled. The lock switch is visible only for landscape.
			switch (position) {
				case 0:
					// Unspecified orientation is applied at once, while the other cases apply
					// theirs through the save callback.
					SharedPrefs.saveDisplayOrientation(0);
					activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					switchOrientationLock.setVisibility(View.GONE);
					break;
				case 1:
					SharedPrefs.saveDisplayOrientation(1, () -> activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
					switchOrientationLock.setVisibility(View.VISIBLE);
					break;
				case 2:
					SharedPrefs.saveDisplayOrientation(2, () -> activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
					switchOrientationLock.setVisibility(View.GONE);
					break;
			}
		});
		switchOrientationLock.setOnSwitchCheckedChangeListener((button, checked) -> {
			// Checking the switch stores code 3 and locks the current orientation. Unchecking it
			// falls back to code 1 with sensor landscape.
			if (checked) SharedPrefs.saveDisplayOrientation(3, () -> activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED));
			else SharedPrefs.saveDisplayOrientation(1, () -> activity.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
		});
	}
}
