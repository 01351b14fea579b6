/*
 * Shows a caller-supplied list of AppWidgetHostView objects, placing each into an item's
 * FrameLayout container, and mutates that list in place. saveItem is for a freshly bound widget
 * and also records it in WidgetsDatabase, while addItem only shows one already stored. Removals
 * and reorders update WidgetsDatabase too. Drag reordering uses an ItemTouchHelper that is
 * attached only while drag is enabled, and during that time the long-press menu is off.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets.utils;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.AllDirectionsDragCallback;
import com.torrebex.hyperdroid.interfaces.ItemRearrangeInterface;
import com.torrebex.hyperdroid.taskbar.database.WidgetsDatabase;

import java.util.Collections;
import java.util.List;

/**
 * The widgets of the widgets panel, each a bound AppWidgetHostView, kept in WidgetsDatabase.
 */
public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.ViewHolder> implements ItemRearrangeInterface {
    private final Context context;
    private final List<AppWidgetHostView> widgetViews;
    /**
     * One helper is reused; setItemDragEnabled only attaches it to or detaches it from the view.
     */
    private final ItemTouchHelper touchHelper = new ItemTouchHelper(new AllDirectionsDragCallback(this));
    private boolean isDragEnabled = false;

    public WidgetsAdapter(Context context, List<AppWidgetHostView> widgetViews) {
        this.context = context;
        this.widgetViews = widgetViews;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.widget_container);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.taskbar_widget_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppWidgetHostView hostView = widgetViews.get(position);
        // A view can have only one parent, so a host view still held by another container must be
        // detached first, otherwise addView throws IllegalStateException.
        if (hostView.getParent() != null) ((ViewGroup) hostView.getParent()).removeView(hostView);
        // Clears the widget a recycled holder showed before.
        holder.container.removeAllViews();
        holder.container.addView(hostView);
        hostView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed and the menu closed while dragging.
            if (isDragEnabled) return false;
            WidgetItem.showMenu(context, v, this, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return widgetViews.size();
    }

    // A widget bound now: shown and kept
    public void saveItem(AppWidgetHostView hostView, int appWidgetId) {
        addItem(hostView);
        // addItem runs first, so size() - 1 is the new widget's index; only the provider's class
        // name and that index are stored with the id.
        WidgetsDatabase.addWidgetToDB(appWidgetId, hostView.getAppWidgetInfo().provider.getClassName(), widgetViews.size() - 1);
    }

    // A widget read from the database
    public void addItem(AppWidgetHostView hostView) {
        widgetViews.add(hostView);
        notifyItemInserted(widgetViews.size() - 1);
    }

    public void removeItem(int position) {
        widgetViews.remove(position);
        notifyItemRemoved(position);
        // Removal in the database is by the same index, relying on the stored order matching
        // widgetViews.
        WidgetsDatabase.removeWidgetFromDB(position);
    }

    public void setItemDragEnabled(boolean enabled, WidgetsRecyclerView recyclerView) {
        isDragEnabled = enabled;
        // Passing null detaches the helper, which turns drag off.
        touchHelper.attachToRecyclerView(enabled ? recyclerView : null);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(widgetViews, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // The whole list is rewritten after every swap, so the stored order follows each step of a
        // drag.
        WidgetsDatabase.saveAllItems(widgetViews);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe removes the widget from the list and from the database.
        removeItem(position);
    }
}
