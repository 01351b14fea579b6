package com.torrebex.hyperdroid.interfaces;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class AllDirectionsDragCallback extends ItemTouchHelper.Callback{
    public final ItemRearrangeInterface rearranger;

    public AllDirectionsDragCallback(ItemRearrangeInterface rearranger) {
        this.rearranger = rearranger;
    }

    @Override
    public final int b() {
        // Drag in all four directions, no swipe
        return 983055;
    }

    @Override
    public final void e(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        rearranger.onItemMove(viewHolder.d(), target.d());
    }

    @Override
    public final void f(RecyclerView.ViewHolder viewHolder) {

    }
}
