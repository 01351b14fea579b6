/*
 * Holds one entry of the drives grid, and the constructor used fixes its kind: a name-only
 * separator, a home folder with an icon, or a storage drive with usage text, percent used and
 * path. Field names are pinned for Gson serialization.
 */
package com.torrebex.hyperdroid.ui_explorer.drives;

import com.google.gson.annotations.SerializedName;

public class DriveItem {
    /**
     * View-type codes, read by DriveAdapter for layouts and by Drives for click routing.
     */
    public static final int MAIN = 0;
    public static final int NAV = 1;
    public static final int SEPARATOR = 2;

    @SerializedName("type")
    private final int type;

    @SerializedName("name")
    private final String name;

    @SerializedName("path")
    private String path = null;

    @SerializedName("iconResource")
    private int iconResource;

    @SerializedName("storageDetails")
    private String storageDetails;

    /**
     * Percent of space used, 0 to 100 when built from a StorageStat.
     */
    @SerializedName("storageOccupied")
    private int storageOccupied;

    public DriveItem(String name) {
        this.type = SEPARATOR;
        this.name = name;
    }

    public DriveItem(String name, int iconResource) {
        this.type = NAV;
        this.name = name;
        this.iconResource = iconResource;
    }

    public DriveItem(String name, int iconResource, String storageDetails, int storageOccupied, String path) {
        this.type = MAIN;
        this.name = name;
        this.path = path;
        this.iconResource = iconResource;
        this.storageDetails = storageDetails;
        this.storageOccupied = storageOccupied;
    }

    public final int getIconResource() {
        return iconResource;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }

    public final String getStorageDetails() {
        return storageDetails;
    }

    public final int getStorageOccupied() {
        return storageOccupied;
    }

    public final int getType() {
        return type;
    }
}
