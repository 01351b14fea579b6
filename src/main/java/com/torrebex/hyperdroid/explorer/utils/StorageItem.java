/*
 * Immutable holder pairing a text stat with an integer occupied value, both set once in the
 * constructor and read through getters.
 */
package com.torrebex.hyperdroid.explorer.utils;

public class StorageItem {

    private final String stat;
    private final int occupiedValue;

    public StorageItem(String stat, int occupiedValue) {
        this.stat = stat;
        this.occupiedValue = occupiedValue;
    }

    public String getStat() {
        return stat;
    }

    public int getOccupiedVal() {
        return occupiedValue;
    }
}
