/*
 * Holds shared static state for settings navigation: the slide-in and slide-out animations and the
 * navigation radio buttons, which callers assign before use. checkButton maps a page number to one
 * of the buttons, and animatePanel slides a panel and its companion view in or out.
 */
package com.torrebex.hyperdroid.ui_settings;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.torrebex.hyperdroid.AppExecutors;

public class UINavigation {

    public static Animation slideInAnimation, slideOutAnimation;
    public static RadioButton[] navButtons;

    public interface OnNavItemSelected {
        void onItemSelected(int page);
    }

    /**
     * Example: page 27 reduces to 2, then to index 1, so navButtons[1] is checked. Page 0 gives
     * -1, which is ignored. Negative pages use their absolute value.
     */
    public static void checkButton(int page) {
        // Reduce the id to its leading digit, e.g. 41 -> 4, 111 -> 1
        int id = Math.abs(page);
        while (id >= 10) {
            id /= 10;
        }
        id -= 1;

        if (navButtons != null && id >= 0 && id < navButtons.length) {
            navButtons[id].setChecked(true);
        }
    }

    public static void animatePanel(boolean show, ScrollView panel, View view) {
        if (show) {
            panel.startAnimation(slideInAnimation);
            panel.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            panel.setTranslationZ(1f);
        } else {
            panel.startAnimation(slideOutAnimation);
            // Hiding waits 120 ms so the slide-out animation plays while the panel is still
            // visible; showing takes effect at once.
            AppExecutors.mainHandler().postDelayed(() -> {
                panel.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                panel.setTranslationZ(-1f);
            }, 120);
        }
    }
}
