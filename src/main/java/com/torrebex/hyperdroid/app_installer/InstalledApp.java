/*
 * Holds one installed app's record, which InstalledApps stores in a list as JSON and
 * SystemAppAdapter shows. Name, URL data and icon path are fixed when the record is built. The
 * spinner position and switch flag are the only values that can be changed afterwards.
 */
package com.torrebex.hyperdroid.app_installer;

public class InstalledApp {
    private final String name;
    private final String urlData;
    private final String iconPath;
    // Kept for the installed apps of apps.database.InstalledAppsDB
    private String packageName;
    private int resizeState;
    /**
     * The scale starts at 1, and no setter for it or for resizeState appears here.
     */
    private float scale = 1f;
    private int spinnerPosition;
    private boolean switchEnabled;

    public InstalledApp(String name, String urlData, String iconPath) {
        this.name = name;
        this.urlData = urlData;
        this.iconPath = iconPath;
        // Apps are found by their URL or inner app name
        this.packageName = urlData;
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

    public String getPackageName() {
        return packageName;
    }

    public int getResizeState() {
        return resizeState;
    }

    public float getScale() {
        return scale;
    }

    public int getSpinnerPosition() {
        return spinnerPosition;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public void setSpinnerPosition(int spinnerPosition) {
        this.spinnerPosition = spinnerPosition;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }
}
