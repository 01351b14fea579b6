/*
 * Row model for the explorer list, where type tells drive, folder and title rows apart. The three
 * constructors fill progressively more fields, and fields a constructor skips keep their defaults:
 * null for path and storageDetails, 0 for the ints.
 */
package com.torrebex.hyperdroid.explorer;

public class DriveItem {
    /**
     * Values stored in type and read back through getType.
     */
    public static final int TYPE_DRIVE = 0;
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_TITLE = 2;

    private final int type;
    private final String name;
    private String path;
    private int iconResource;
    private String storageDetails;
    private int storageOccupied;

    /**
     * Leaves path, storageDetails and iconResource unset.
     */
    public DriveItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public DriveItem(int type, String name, int iconResource) {
        this.type = type;
        this.name = name;
        this.iconResource = iconResource;
    }

    /**
     * The only constructor that sets path, so getPath returns null for items made any other way.
     */
    public DriveItem(int type, String name, int iconResource, String storageDetails, int storageOccupied, String path) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.iconResource = iconResource;
        this.storageDetails = storageDetails;
        this.storageOccupied = storageOccupied;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getStorageDetails() {
        return storageDetails;
    }

    public int getStorageOccupied() {
        return storageOccupied;
    }
}
