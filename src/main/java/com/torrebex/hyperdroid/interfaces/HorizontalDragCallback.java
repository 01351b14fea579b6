package com.torrebex.hyperdroid.interfaces;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;

public class HorizontalDragCallback extends ItemTouchHelper.Callback {
    public final ItemRearrangeInterface rearranger;

    public HorizontalDragCallback(TaskBarAdapter rearranger) {
        this.rearranger = rearranger;
    }

    @Override
    public final int b() {
        // Drag towards start and end only, no swipe
        return 3145776;
    }

    @Override
    public final void e(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        rearranger.onItemMove(viewHolder.d(), target.d());
    }

    @Override
    public final void f(RecyclerView.ViewHolder viewHolder) {
        rearranger.onItemDismiss(viewHolder.d());
    }

}
