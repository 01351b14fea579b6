/*
 * Shows a list of drawables as a vertical column of clickable image rows for a RecyclerView and
 * reports which drawable was tapped. Each row is a bare ImageView built in code, so the view
 * holder simply casts its item view back. The adapter keeps the caller's list itself and replaces
 * its contents in place on updateIcons, then redraws every row. A click listener can be set at any
 * time and is read when a click happens.
 */
package com.torrebex.hyperdroid.app_icons.adapters;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    /**
     * Held by reference and changed by updateIcons, so the list passed in must support clear and
     * addAll.
     */
    private final List<Drawable> icons;
    private OnItemClickListener listener;

    public IconAdapter(List<Drawable> icons) {
        this.icons = icons;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Converts 56 dp to pixels for the row height, for example 112 px at a density of 2.0.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, parent.getResources().getDisplayMetrics());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        // These values are raw pixels, not dp, so the visible padding shrinks on denser screens.
        imageView.setPadding(12, 12, 12, 12);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new IconViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        holder.imageView.setImageDrawable(icons.get(position));
        // Captured at bind time, so a click reports the drawable shown in that row when it was
        // last bound.
        Drawable icon = icons.get(position);
        holder.imageView.setOnClickListener(v -> {
            // Read when clicked rather than when bound, so a listener set after binding still gets
            // clicks.
            if (listener != null) {
                listener.onItemClick(icon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public void updateIcons(List<Drawable> newIcons) {
        icons.clear();
        icons.addAll(newIcons);
        // Without this the RecyclerView would keep showing the old rows even though the list has
        // changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always makes the item view an ImageView.
            imageView = (ImageView) itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Drawable icon);
    }
}
