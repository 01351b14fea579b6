package com.torrebex.hyperdroid.taskbar;

// Stored under the same key as TaskBarPinItem, so both read one list
public class TaskBarItemPins {
    private final String data;
    private final int position;

    public TaskBarItemPins(String data, int position) {
        this.data = data;
        this.position = position;
    }

    public String getPackageName() {
        return data;
    }
}
