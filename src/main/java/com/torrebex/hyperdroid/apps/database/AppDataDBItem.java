package com.torrebex.hyperdroid.apps.database;

/**
 * Stored data of an app: the name the user gave it and the path of its icon file.
 */
public class AppDataDBItem {
    public String customName;
    public String iconPath;

    public AppDataDBItem(String customName, String iconPath) {
        this.customName = customName;
        this.iconPath = iconPath;
    }
}
