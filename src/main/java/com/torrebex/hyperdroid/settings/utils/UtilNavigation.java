/*
 * Builds the settings navigation entries and shows or hides the navigation list together with its
 * overlay. initNavigationAmin caches the two slide animations and the device type once, and
 * setNavToggle and setOnClickNavCollapse use those cached values, so it must be called before
 * either of them. getArgumentPathOrDefault turns a bundle's "path" string into a page id, with 1
 * as the fallback.
 */
package com.torrebex.hyperdroid.settings.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.ui_settings.adapters.NavigationItem;

import java.util.List;

public class UtilNavigation {
    /**
     * -1 means the device type has not been read yet.
     */
    private static int deviceType = -1;
    private static Animation slideInAnimation, slideOutAnimation;

    /**
     * Appends 8 entries in a fixed order that matches page ids 1 to 8 and keeps any existing
     * items. nav_items needs at least 8 strings.
     */
    public static void populateNavItems(List<NavigationItem> navItemsList, String[] nav_items) {
        navItemsList.add(new NavigationItem(nav_items[0], R.drawable.img_nav_desktop));
        navItemsList.add(new NavigationItem(nav_items[1], R.drawable.img_nav_bluetooth));
        navItemsList.add(new NavigationItem(nav_items[2], R.drawable.img_nav_personalize));
        navItemsList.add(new NavigationItem(nav_items[3], R.drawable.img_nav_apps));
        navItemsList.add(new NavigationItem(nav_items[4], R.drawable.img_nav_accounts));
        navItemsList.add(new NavigationItem(nav_items[5], R.drawable.img_nav_time_lang));
        navItemsList.add(new NavigationItem(nav_items[6], R.drawable.img_nav_privacy));
        navItemsList.add(new NavigationItem(nav_items[7], R.drawable.img_nav_update));
    }

    public static void initNavigationAmin(Context context) {
        // Each value is loaded only once, so later calls with another context reuse the first
        // results.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.settings_nav_expand);
        }

        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.settings_nav_collapse);
        }

        if (deviceType == -1) {
            deviceType = Display.getMountedDevice(context);
        }
    }

    public static void setNavToggle(boolean isSet, RecyclerView nav_items, View nav_overlay) {
        if (isSet) {
            nav_items.startAnimation(slideInAnimation);
            nav_items.setVisibility(View.VISIBLE);
            nav_overlay.setVisibility(View.VISIBLE);
            // Raising Z to 1 draws the list over the content, undoing the -1 set when it was
            // hidden.
            nav_items.setTranslationZ(1f);
        } else {
            nav_items.startAnimation(slideOutAnimation);
            // Hiding waits 120 ms so the collapse animation can play before the list and overlay
            // become GONE.
            new Handler().postDelayed(() -> {
                nav_items.setVisibility(View.GONE);
                nav_overlay.setVisibility(View.GONE);
                nav_items.setTranslationZ(-1f);
            }, 120);
        }
    }

    public static void setOnClickNavCollapse(int orientation, RecyclerView nav_items, View nav_overlay) {
        // Collapses only on a phone in portrait with the list visible; in any other case it does
        // nothing.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && nav_items.getVisibility() == View.VISIBLE) {
            if (deviceType == Display.DEVICE_PHONE) {
                nav_items.startAnimation(slideOutAnimation);
                new Handler().postDelayed(() -> {
                    nav_items.setVisibility(View.GONE);
                    nav_overlay.setVisibility(View.GONE);
                    nav_items.setTranslationZ(-1f);
                }, 120);
            }
        }
    }

    public static int getArgumentPathOrDefault(Bundle bundle) {
        if (bundle != null) {
            // The path is stored as a String. A missing key gives "1", and non-numeric text makes
            // parseInt throw NumberFormatException.
            String path = bundle.getString("path", "1");
            return Integer.parseInt(path);
        }

        return 1;
    }
}
