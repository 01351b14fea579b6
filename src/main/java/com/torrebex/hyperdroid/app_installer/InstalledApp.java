package com.torrebex.hyperdroid.app_installer;

public class InstalledApp {
    private final String name;
    private final String urlData;
    private final String iconPath;

    public InstalledApp(String name, String urlData, String iconPath) {
        this.name = name;
        this.urlData = urlData;
        this.iconPath = iconPath;
    }

    // Getters
    public String getName() {
        return name;
    }

    public String getUrlData() {
        return urlData;
    }

    public String getIconPath() {
        return iconPath;
    }
}
