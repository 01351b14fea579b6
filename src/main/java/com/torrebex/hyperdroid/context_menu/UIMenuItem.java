package com.torrebex.hyperdroid.context_menu;

/**
 * An entry of a {@link UIContextMenu}: an item with an icon and a title, or a divider.
 */
public class UIMenuItem {
    public static final int TYPE_DIVIDER = 1;

    private final int type;
    private final int id;
    private final int iconRes;
    private final String title;

    public UIMenuItem(int type, int id, int iconRes, String title) {
        this.type = type;
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
    }

    public boolean isDivider() {
        return type == TYPE_DIVIDER;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
