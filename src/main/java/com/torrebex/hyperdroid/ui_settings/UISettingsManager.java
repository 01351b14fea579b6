package com.torrebex.hyperdroid.ui_settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class UISettingsManager
{
    public static int panelWidth;
    public static int layoutMode = -1;

    public static void collapseSettingsPanel(LinearLayout settingsLayout, ScrollView scrollView, ImageButton backButton)
    {
        scrollView.setVisibility(View.GONE);
        scrollView.setTranslationZ(-1f);
        backButton.setVisibility(View.VISIBLE);
	    final ViewGroup.LayoutParams sl = settingsLayout.getLayoutParams();
        final ConstraintLayout.LayoutParams rl = (ConstraintLayout.LayoutParams) sl;
        rl.matchConstraintPercentWidth = 1f;
        settingsLayout.setLayoutParams(rl);
	    final ViewGroup.LayoutParams sv = scrollView.getLayoutParams();
        sv.width = panelWidth;
        scrollView.setLayoutParams(sv);
    }
}
