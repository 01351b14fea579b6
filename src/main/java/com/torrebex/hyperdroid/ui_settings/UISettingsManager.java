/*
 * Sizes the settings sidebar. setupViews stores panelWidth and layoutMode here, then calls
 * collapseSettingsPanel, which hides the navigation list, shows the back button and gives the
 * content the full width.
 */
package com.torrebex.hyperdroid.ui_settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class UISettingsManager
{
    public static int panelWidth;
    /**
     * Stays -1 until setupViews reads it from resources.
     */
    public static int layoutMode = -1;

    public static void collapseSettingsPanel(LinearLayout settingsLayout, ScrollView scrollView, View backButton)
    {
        scrollView.setVisibility(View.GONE);
        scrollView.setTranslationZ(-1f);
        backButton.setVisibility(View.VISIBLE);
        // settingsLayout must sit in a ConstraintLayout, or this cast throws.
        final ConstraintLayout.LayoutParams settingsParams = (ConstraintLayout.LayoutParams) settingsLayout.getLayoutParams();
        settingsParams.matchConstraintPercentWidth = 1f;
        settingsLayout.setLayoutParams(settingsParams);
        final ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
        scrollParams.width = panelWidth;
        scrollView.setLayoutParams(scrollParams);
    }
}
