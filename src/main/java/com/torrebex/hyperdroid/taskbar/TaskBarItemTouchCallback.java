/*
 * Lets taskbar items be reordered by long-press drag along the start/end axis. Each move and any
 * swipe is forwarded to an ItemRearrangeInterface, which owns the actual data change.
 */
package com.torrebex.hyperdroid.taskbar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.interfaces.ItemRearrangeInterface;

public class TaskBarItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemRearrangeInterface itemRearrangeInterface;

    public TaskBarItemTouchCallback(ItemRearrangeInterface itemRearrangeInterface) {
        this.itemRearrangeInterface = itemRearrangeInterface;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        // Swipe flags are zero, so ItemTouchHelper starts no swipes and only horizontal drags are
        // possible.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

        itemRearrangeInterface.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so the dragged view keeps
        // following into the target slot.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        itemRearrangeInterface.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
