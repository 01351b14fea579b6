/*
 * Immutable holder pairing a string, read back through getPackageName, with an integer position.
 */
package com.torrebex.hyperdroid.taskbar;

public class TaskBarPinItem {
    private final String data;
    private final int position;


    public TaskBarPinItem(String data, int position) {
        this.data = data;
        this.position = position;
    }

    public String getPackageName() {
        return data;
    }



    public int getPosition() {
        return position;
    }
}
