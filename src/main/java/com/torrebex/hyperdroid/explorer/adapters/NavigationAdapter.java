/*
 * Binds a list of NavigationItem entries to inflated rows of a RecyclerView and keeps one row
 * marked as selected. onBindViewHolder sets each row's icon, name and selected state and attaches
 * a click handler. A click moves the selection through setSelectedItem and then reports the
 * position to the optional listener. The selected position is the only state that changes.
 */
package com.torrebex.hyperdroid.explorer.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.explorer.NavigationItem;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
    private final List<NavigationItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is drawn selected before any click.
     */
    private int selectedPosition = 0;

    public NavigationAdapter(List<NavigationItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.explorer_item_navigation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NavigationItem item = items.get(position);
        holder.icon.setImageResource(item.getIconResource());
        holder.name.setText(item.getName());
        holder.itemView.setSelected(position == selectedPosition);

        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's position at click time rather than the bound position, because
            // the holder may since have been rebound to another row.
            int clicked = holder.getAdapterPosition();
            setSelectedItem(clicked);
            // The listener is optional; with none set, a click still moves the selection.
            if (onItemClickListener != null) onItemClickListener.onItemClick(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedItem(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Both the old and the new row are redrawn so that only one shows as selected; when both
        // are the same position, that row is redrawn twice.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.onItemClickListener = listener; }

    // Interface to handle item clicks
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.navigation_image);
            name = itemView.findViewById(R.id.navigation_name);
        }
    }
}
