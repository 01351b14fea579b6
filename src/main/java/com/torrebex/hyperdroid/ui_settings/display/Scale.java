/*
 * Returns a text watcher that enables the given button only once valid input arrives, starting it
 * disabled.
 */
package com.torrebex.hyperdroid.ui_settings.display;

import android.text.TextWatcher;
import android.widget.ImageButton;

public class Scale {
    public static TextWatcher createScaleWatcher(ImageButton button){
        button.setEnabled(false);
        return new ScaleWatcher(button);
    }
}
