/*
 * Enables an image button only while the watched text parses as a number from 45 to 135 inclusive;
 * the other two callbacks do nothing.
 */
package com.torrebex.hyperdroid.ui_settings.display;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;

class ScaleWatcher implements TextWatcher {
    public final ImageButton button;

    public ScaleWatcher(ImageButton button){
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String input = s.toString().trim();
        int min = 45;
        int max = 135;
        boolean isValid = false;

        if (!input.isEmpty()) {
            try {
                // Decimals such as "100.5" count; unparsable text leaves isValid false, as does
                // "NaN", whose comparisons are all false.
                float value = Float.parseFloat(input);
                isValid = value >= min && value <= max;
            } catch (NumberFormatException ignored) {
            }
        }

        button.setEnabled(isValid);
        // Alpha 0.6 visibly dims the disabled button.
        button.setAlpha(isValid ? 1f : 0.6f);
    }
}
