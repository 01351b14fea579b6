package com.torrebex.hyperdroid.desktop;

// A desktop item as stored in DesktopPrefs (type by name, see DesktopItem.TYPES)
public class DesktopPinItem {
    private final String name;
    private final String type;
    private final String data;
    private final int position;

    public DesktopPinItem(String name, String type, String data, int position) {
        this.name = name;
        this.type = type;
        this.data = data;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
