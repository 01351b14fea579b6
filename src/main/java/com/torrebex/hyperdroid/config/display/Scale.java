package com.torrebex.hyperdroid.config.display;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerClick;

public class Scale {
    /**
     * Selects the spinner entry matching the current display scale.
     * @param scale The current display scale.
     * @param uiscsCardSpinnerClick The UI component representing the spinner card.
     * @see UISettingsCardSpinnerClick
     */
    public static void mountSpinner(float scale, UISettingsCardSpinnerClick uiscsCardSpinnerClick) {
        if (scale == 1.0f) {
            uiscsCardSpinnerClick.setSpinnerSelection(0);
        } else if (scale == 0.8f) {
            uiscsCardSpinnerClick.setSpinnerSelection(1);
        } else if (scale == 0.6f) {
            uiscsCardSpinnerClick.setSpinnerSelection(2);
        } else {
            uiscsCardSpinnerClick.setSpinnerSelection(3);
        }
    }

    /**
     * Creates a TextWatcher to monitor user input for a scale input field.
     * @param btnContinue Button to continue or save changes.
     * @return A TextWatcher for monitoring text changes.
     * @see ImageButton#setEnabled(boolean)
     * @see ImageButton#setAlpha(float)
     */
    public static TextWatcher createTextWatcher(ImageButton btnContinue) {
        // Initially disabled the button-continue
        btnContinue.setEnabled(false);

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not using
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not using
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString().trim();

                boolean isValid = false;
                if (!inputText.isEmpty()) {
                    try {
                        float scale = Float.parseFloat(inputText);
                        isValid = scale >= 45.0f && scale <= 135.0f;
                    } catch (NumberFormatException e) {
                        // Non-numeric input is invalid
                    }
                }

                btnContinue.setEnabled(isValid);
                btnContinue.setAlpha(isValid ? 1.0f : 0.6f);
            }
        };
    }

    /**
     * Retrieves the screen resolution of the device.
     * @param context The context.
     * @return A string representing the screen resolution in the format "width<separator>height".
     */
    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        display.getRealSize(size);
        return size.x + " \u26CC " + size.y;
    }
}
