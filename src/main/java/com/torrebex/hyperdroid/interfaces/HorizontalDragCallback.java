/*
 * Connects ItemTouchHelper to an ItemRearrangeInterface for a list reordered sideways: each drag
 * step over another item passes the dragged and target adapter positions to onItemMove, and a
 * completed swipe passes the swiped item's position to onItemDismiss.
 */
package com.torrebex.hyperdroid.interfaces;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDragCallback extends ItemTouchHelper.Callback {
    public final ItemRearrangeInterface rearranger;

    public HorizontalDragCallback(ItemRearrangeInterface rearranger) {
        this.rearranger = rearranger;
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag towards start and end only, no swipe
        return 3145776;
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning the rearranger's result lets ItemTouchHelper know whether to treat the move as
        // done.
        return rearranger.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the swiped item's adapter position is passed on; the direction argument is ignored.
        rearranger.onItemDismiss(viewHolder.getAdapterPosition());
    }

}
