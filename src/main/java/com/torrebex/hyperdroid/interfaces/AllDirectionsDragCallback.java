/*
 * Adapts ItemTouchHelper drag gestures on a RecyclerView to an ItemRearrangeInterface: the helper
 * calls getMovementFlags to learn which gestures are allowed, and each drag step over another item
 * calls onMove, which forwards both adapter positions to the rearranger.
 */
package com.torrebex.hyperdroid.interfaces;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class AllDirectionsDragCallback extends ItemTouchHelper.Callback{
    public final ItemRearrangeInterface rearranger;

    public AllDirectionsDragCallback(ItemRearrangeInterface rearranger) {
        this.rearranger = rearranger;
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag in all four directions, no swipe
        return 983055;
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // The boolean from onItemMove tells ItemTouchHelper whether the move was accepted for this
        // drag step.
        return rearranger.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
