/*
 * Groups two single-method listener types: one receives file indices and a position, the other a
 * press point.
 */
package com.torrebex.hyperdroid.ui_explorer;

public class UIExploreManager {
    @FunctionalInterface
    public interface OnFileContextMenuListener {
        void onFileContextMenu(int[] indices, int position);
    }

    @FunctionalInterface
    public interface OnEmptyContextMenuListener {
        void onContextMenu(int[] pressPoint);
    }

}
