/*
 * Callbacks for moving an item between positions and dismissing one.
 */
package com.torrebex.hyperdroid.interfaces;

public interface ItemRearrangeInterface {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
