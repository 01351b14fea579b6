/*
 * Holds one hosted widget's app widget id, provider class name and position, the record
 * WidgetsDatabase builds and stores as JSON, and adds a static helper that opens an item's popup
 * menu and forwards a delete choice to the adapter.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import android.widget.PopupMenu;

import com.torrebex.hyperdroid.R;

public class WidgetItem {
    private final int appWidgetId;
    private final String providerClassName;
    private final int position;

    public WidgetItem(int appWidgetId, String providerClassName, int position) {
        this.appWidgetId = appWidgetId;
        this.providerClassName = providerClassName;
        this.position = position;
    }
    public int getAppWidgetId() {return appWidgetId;}
    public String getProviderClassName() {return providerClassName;}
    public int getPosition() { return position;}

    /**
     * Opens the menu at the anchor view with icons forced visible; the position is fixed when the
     * menu opens and is passed to adapter.removeItem on delete, and the listener returns true for
     * every item, so any click counts as handled even though only delete acts.
     */
    public static void showMenu(Context context, View anchorView, WidgetsAdapter adapter,int position) {
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.widgets_item_menu, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.END);
        popupMenu.setForceShowIcon(true);
        popupMenu.setOnMenuItemClickListener(item ->{
            if (item.getItemId() == R.id.action_delete) {
                adapter.removeItem(position);
            }
            return true;
        });

        popupMenu.show();
    }


}
