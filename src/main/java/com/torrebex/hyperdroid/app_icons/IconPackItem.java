package com.torrebex.hyperdroid.app_icons;

import android.graphics.drawable.Drawable;

/**
 * An icon pack: its package name ("system" for the default icons), label and icon.
 */
public class IconPackItem {
    public final String packageName;
    public final String name;
    public final Drawable icon;

    public IconPackItem(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }
}
