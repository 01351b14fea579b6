/*
 * Builds an Android PopupMenu from a list of UIMenuItem entries and reports clicks by item id.
 * prepare must run after the list is filled and before show, which uses the popup prepare created.
 * Items added after prepare appear only once prepare runs again.
 */
package com.torrebex.hyperdroid.context_menu;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.view.MenuCompat;

import java.util.ArrayList;

/**
 * A popup menu built from a list of {@link UIMenuItem}: fill {@link #getItems()},
 * then {@link #prepare(View, int)} it on an anchor and {@link #show()} it.
 * Dividers split the items into groups.
 */
public class UIContextMenu {
    private final Context context;
    private final ArrayList<UIMenuItem> items = new ArrayList<>();
    private OnContextMenuListener onItemClickListener;
    private PopupMenu.OnDismissListener onDismissListener;
    private PopupMenu popupMenu;

    public UIContextMenu(Context context) {
        this.context = context;
    }

    public ArrayList<UIMenuItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnContextMenuListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDismissListener(PopupMenu.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void prepare(View anchor, int styleRes) {
        popupMenu = new PopupMenu(new ContextThemeWrapper(context, styleRes), anchor);
        Menu menu = popupMenu.getMenu();
        // Each divider starts a new group id, and group dividers are turned on so a line is drawn
        // between groups: items A, divider, B, C put A in group 0 and B and C in group 1.
        int group = 0;
        for (UIMenuItem item : items) {
            if (item.isDivider()) {
                group++;
            } else {
                menu.add(group, item.getId(), Menu.NONE, item.getTitle()).setIcon(item.getIconRes());
            }
        }
        MenuCompat.setGroupDividerEnabled(menu, true);
        // Popup menus hide icons by default; forcing them on needs API 29, so older versions show
        // titles only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupMenu.setForceShowIcon(true);
        // Every click counts as handled, even when no listener is set.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(menuItem.getItemId());
            return true;
        });
    }

    public void show() {
        // The dismiss listener is attached at show time, so one set after prepare still applies.
        popupMenu.setOnDismissListener(onDismissListener);
        popupMenu.show();
    }
}
