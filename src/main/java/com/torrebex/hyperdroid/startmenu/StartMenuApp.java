package com.torrebex.hyperdroid.startmenu;

import android.graphics.drawable.Drawable;

/**
 * An app listed in the start menu: its label, package name and icon.
 */
public class StartMenuApp {
    /**
     * Fields are final and set only in the constructor. The icon is the Drawable passed in, held
     * by reference.
     */
    private final String name;
    private final String packageName;
    private final Drawable icon;

    public StartMenuApp(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
