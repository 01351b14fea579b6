/*
 * Callback that reports a clicked start menu item's icon and id resources.
 */
package com.torrebex.hyperdroid.startmenu.listeners;

public interface OnStartMenuItemClickListener {
    void onStartMenuItemClick(int iconResId, int idRes);
}
