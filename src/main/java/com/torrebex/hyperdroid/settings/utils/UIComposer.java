/*
 * Sizes and shows the settings screen's navigation list and content pane according to device type
 * and orientation. mountUiRatio reads the device type, stores it in a static field, and then
 * applies a content width percentage and a nav list width. setupUiVisibility later reads that
 * stored value, so it depends on mountUiRatio having run first; before that, the field still holds
 * its initial 0. Only a phone in portrait gets the collapsible layout.
 */
package com.torrebex.hyperdroid.settings.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.display.Display;

public class UIComposer {
    /**
     * Written by mountUiRatio and read by setupUiVisibility, so the two calls share this state.
     */
    private static int DEVICE_TYPE = 0;
    public static void mountUiRatio(Context context, Resources res, LinearLayout content_view,
                                    RecyclerView nav_items, View nav_trigger, int orientation) {
        int collapsible_nav_width = res.getDimensionPixelSize(R.dimen.settings_collapsible_nav_width);
        int nav_items_width = 0;
        // Defaults are a nav width of 0 and content at 75 percent. Only a phone in portrait
        // changes them, to the fixed collapsible nav width and 1f, so content fills the full
        // width. For example, a phone in landscape keeps 0.75.
        float content_view_width = 0.75f;

        DEVICE_TYPE = Display.getMountedDevice(context);
        if (DEVICE_TYPE == Display.DEVICE_PHONE) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The trigger is only ever made visible here and is never hidden, so in every
                // other case it keeps whatever visibility it already has.
                nav_trigger.setVisibility(View.VISIBLE);
            }

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                nav_items_width   = collapsible_nav_width;
                content_view_width = 1f;
            }
        }

        // Content view
        ConstraintLayout.LayoutParams content_view_constraint = (ConstraintLayout.LayoutParams) content_view.getLayoutParams();
        content_view_constraint.matchConstraintPercentWidth   = content_view_width;
        content_view.setLayoutParams(content_view_constraint);

        // Nav items (a width of 0 lets the constraints decide)
        ViewGroup.LayoutParams nav_items_constraint = nav_items.getLayoutParams();
        nav_items_constraint.width                  = nav_items_width;
        nav_items.setLayoutParams(nav_items_constraint);
    }

    public static void setupUiVisibility(Context context, ImageView content_loader, RecyclerView nav_items, int orientation, boolean isFirstNavLoaded) {
        if (DEVICE_TYPE == Display.DEVICE_PHONE && orientation == Configuration.ORIENTATION_PORTRAIT) {
            nav_items.setVisibility(View.GONE);
            // A negative Z keeps the hidden list below its siblings; UtilNavigation.setNavToggle
            // raises it to 1 when the list is opened.
            nav_items.setTranslationZ(-1f);
        } else {
            nav_items.setVisibility(View.VISIBLE);
        }

        // The hide animation plays only when the first nav has not yet loaded, but the loader is
        // set to GONE in both cases.
        if (!isFirstNavLoaded) {
            content_loader.startAnimation(AnimationUtils.loadAnimation(context, R.anim.ui_splash_logo_hide));
        }

        content_loader.setVisibility(View.GONE);
    }
}
