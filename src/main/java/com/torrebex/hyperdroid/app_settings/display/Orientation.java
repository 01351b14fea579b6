package com.torrebex.hyperdroid.app_settings.display;

import androidx.media3.exoplayer.analytics.i;

import com.torrebex.hyperdroid.R;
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
			final UISettingsCardSwitch switchFullscreen) {

		// -----
		// Apply orientation values.
		// -----
		int orientationValue = 0;
		switch (orientation) {
			case 0: {
				switchFullscreen.setEnabled(false);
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
			case 3: {
				orientationValue = 1;
				switchFullscreen.setSwitchChecked(true);
				break;
			}
		}

		// -----
		// Set spinner and checkbox event listeners.
		// -----
		spinnerOrientation.setArray(R.array.orientation);
		spinnerOrientation.setSpinnerSelection(orientationValue);
		spinnerOrientation.setItemSelectListener(new i(activity, 14, switchFullscreen));
		switchFullscreen.setOnSwitchCheckedChangeListener(new OrientationSwitchListener(0, activity));
	}
}
