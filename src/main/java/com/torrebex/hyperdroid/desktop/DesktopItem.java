package com.torrebex.hyperdroid.desktop;

import java.util.Arrays;
import java.util.List;

/**
 * An icon of the desktop. It is stored with its type name ("ui_app", "apk_app", "file",
 * "folder") and read as the type number 0-3 (the index in {@link #TYPES}).
 */
public class DesktopItem {
    public static final List<String> TYPES = Arrays.asList("ui_app", "apk_app", "file", "folder");

    private final String name;
    private final String fileType;
    private final String data;

    public DesktopItem(String name, String fileType, String data) {
        this.name = name;
        this.fileType = fileType;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    public int getType() {
        return TYPES.indexOf(fileType);
    }

    public String getData() {
        return data;
    }
}
