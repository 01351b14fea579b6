/*
 * Lets desktop items be rearranged by dragging: a long press starts a drag in any of four
 * directions, each step over another item is passed to ItemRearrangeInterface as a source and
 * target adapter position, and swiping is turned off.
 */
package com.torrebex.hyperdroid.desktop;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.interfaces.ItemRearrangeInterface;

public class DesktopItemTouchCallback extends ItemTouchHelper.Callback{

    private final ItemRearrangeInterface itemRearrangeInterface;

    public DesktopItemTouchCallback(ItemRearrangeInterface itemRearrangeInterface) {
        this.itemRearrangeInterface = itemRearrangeInterface;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Zero swipe flags mean no swipe gesture is recognized.
        final int swipeFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        itemRearrangeInterface.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was done, so it keeps tracking the drag
        // from the new position.
        return true;
    }

    /**
     * Left empty; with swiping disabled this is not triggered.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
