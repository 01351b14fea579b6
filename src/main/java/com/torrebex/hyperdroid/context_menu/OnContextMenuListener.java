/*
 * Callback through which a context menu reports the clicked item's id.
 */
package com.torrebex.hyperdroid.context_menu;

public interface OnContextMenuListener {
    void onItemClick(int itemId);
}
