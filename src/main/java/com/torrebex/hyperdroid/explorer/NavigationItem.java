/*
 * Holds one navigation entry as an icon resource id and a display name, both fixed when it is
 * constructed.
 */
package com.torrebex.hyperdroid.explorer;

public class NavigationItem {
    private final int iconResource;
    private final String name;

    public NavigationItem(int iconResource, String name) {
        this.iconResource = iconResource;
        this.name = name;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getName() {
        return name;
    }
}
