/*
 * Immutable pair of a package name and its icon; TaskBarAppWindow finds a window's taskbar slot by
 * matching this package name against fragment tags.
 */
package com.torrebex.hyperdroid.taskbar;

import android.graphics.drawable.Drawable;

public class TaskBarApp {
    private final Drawable icon;
    private final String packageName;


    public TaskBarApp(String packageName, Drawable icon) {
        this.icon = icon;
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
