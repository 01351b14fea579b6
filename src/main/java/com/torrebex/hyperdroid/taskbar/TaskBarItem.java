/*
 * Holds a taskbar entry's package name and icon, both fixed at construction, plus a state that can
 * change and starts as closed.
 */
package com.torrebex.hyperdroid.taskbar;

import android.graphics.drawable.Drawable;

public class TaskBarItem {
    /**
     * States are plain ints from 0 to 2; setState stores any value without checking it.
     */
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_ACTIVE = 2;

    private final String packageName;
    private final Drawable icon;
    private int state = STATE_CLOSED;

    public TaskBarItem(String packageName, Drawable icon) {
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
