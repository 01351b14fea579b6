package com.torrebex.hyperdroid.app_settings.display;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;

// -----
// Utility class providing validation for the screen scale input.
// -----
public class Scale {

	// -----
	// Creates a watcher that enables the button only
	// while the entered scale value is valid.
	// -----
	public static TextWatcher createWatcher(ImageButton button) {
		button.setEnabled(false);
		return new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// -----
				// No action required before text changes.
				// -----
			}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// -----
				// No action required while text changes.
				// -----
			}
			@Override public void afterTextChanged(Editable s) {
				String input = s.toString().trim();
				boolean valid = false;
				// -----
				// Validate the entered scale value.
				// Allowed range: 45 → 135
				// -----
				if (!input.isEmpty()) {
					try {
						float value = Float.parseFloat(input);
						if (value >= 45f && value <= 135f) valid = true;
					} catch (NumberFormatException ignore) {
						// -----
						// Invalid numeric format.
						// -----
					}
				}
				button.setEnabled(valid);
				button.setAlpha(valid ? 1.0f : 0.6f);
			}
		};
	}
}
