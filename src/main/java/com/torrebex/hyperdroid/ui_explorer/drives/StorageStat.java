/*
 * Immutable result of StorageDirs.getStorageStat, carrying display text, whole percent used, total
 * size in gigabytes and absolute path. The path is null when the storage could not be read. Field
 * names are pinned for Gson serialization.
 */
package com.torrebex.hyperdroid.ui_explorer.drives;

import com.google.gson.annotations.SerializedName;

public class StorageStat {

    @SerializedName("str")
    private final String text;

    @SerializedName("num")
    private final int percentUsed;

    @SerializedName("totalSpace")
    private final double totalSpace;

    @SerializedName("absolutePath")
    private final String absolutePath;

    public StorageStat(String text, int percentUsed, double totalSpace, String absolutePath) {
        this.text = text;
        this.percentUsed = percentUsed;
        this.totalSpace = totalSpace;
        this.absolutePath = absolutePath;
    }

    public final String getAbsolutePath() {
        return absolutePath;
    }

    public final int getPercentUsed() {
        return percentUsed;
    }

    public final String getText() {
        return text;
    }

    public final double getTotalSpace() {
        return totalSpace;
    }
}
