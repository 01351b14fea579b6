/*
 * Shows a list of DriveItem entries in a RecyclerView using one of three row layouts picked by
 * each item's type: a title row, a folder row, or a drive row with icon, name, storage text and a
 * progress bar. Every bound row gets a touch listener that saves its adapter position in
 * currPosition and passes the event to one GestureDetector shared by all rows. That detector
 * reports either a confirmed single tap or a double tap to the click listener, depending on
 * isItemDoubleClickable. The same flag sets each row's focusability at bind time, so changing it
 * only affects rows bound afterwards.
 */
package com.torrebex.hyperdroid.explorer.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.explorer.DriveItem;

import java.util.List;

public class DriveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<DriveItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, a confirmed single tap triggers onItemClick. When true, only a double tap does,
     * and bound rows become focusable.
     */
    private boolean isItemDoubleClickable = false;
    private GestureDetector sharedGestureDetector;
    /**
     * This is shared by every row and overwritten on each touch event by whichever row was
     * touched. The gesture callbacks read it when they fire, so they report the most recently
     * touched row.
     */
    private int currPosition = 0;

    public DriveAdapter(Context context, List<DriveItem> items) {
        this.context = context;
        this.items = items;

        // Initialize a shared GestureDetector for all items
        new Handler(Looper.getMainLooper()).post(() -> {
            sharedGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(@NonNull MotionEvent e) {
                    // onDoubleTap fires on the second tap's down event. The call is made only in
                    // double-click mode.
                    if (onItemClickListener != null && isItemDoubleClickable) {
                        onItemClickListener.onItemClick(currPosition);
                    }
                    // The return value stays inside the detector, because the row's touch listener
                    // ignores the result of onTouchEvent.
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                    if (onItemClickListener != null && !isItemDoubleClickable) {
                        onItemClickListener.onItemClick(currPosition);
                    }
                    return true;
                }
            });
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is the view type, so onCreateViewHolder decides the layout per item.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // View types: 2 = title, 1 = folder, anything else = drive
        if (viewType == DriveItem.TYPE_TITLE) {
            View view = inflater.inflate(R.layout.explorer_item_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == DriveItem.TYPE_FOLDER) {
            View view = inflater.inflate(R.layout.explorer_item_lg_folder, parent, false);
            return new FolderViewHolder(view);
        } else {
            // Any type other than title or folder gets the drive layout, so an unknown type never
            // throws here.
            View view = inflater.inflate(R.layout.explorer_item_lg_drive, parent, false);
            return new DriveViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Sync isFocusable and isFocusableInTouchMode with isItemDoubleClickable
        if (holder.itemView.isFocusable() != isItemDoubleClickable) {
            holder.itemView.setFocusable(isItemDoubleClickable);
        }

        if (holder.itemView.isFocusableInTouchMode() != isItemDoubleClickable) {
            holder.itemView.setFocusableInTouchMode(isItemDoubleClickable);
        }

        DriveItem item = items.get(position);

        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).title.setText(item.getName());

        } else if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            folderHolder.icon.setImageResource(item.getIconResource());
            folderHolder.name.setText(item.getName());

        } else if (holder instanceof DriveViewHolder) {
            DriveViewHolder driveHolder = (DriveViewHolder) holder;
            driveHolder.icon.setImageResource(item.getIconResource());
            driveHolder.name.setText(item.getName());
            driveHolder.space.setText(item.getStorageDetails());
            // The occupied value is passed as is, so it must fall within the progress bar's range.
            driveHolder.progressBar.setProgress(item.getStorageOccupied());
        }

        // Handle touch and gesture detection
        holder.itemView.setOnTouchListener((v, event) -> {
            // Set the current position for the click listener
            currPosition = holder.getAdapterPosition();

            // Use the shared GestureDetector to handle clicks
            if (sharedGestureDetector != null) { sharedGestureDetector.onTouchEvent(event); }
            return false; // Allow other touch events to continue
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.onItemClickListener = listener; }
    /**
     * No rebind happens here. Rows already on screen keep their old focusability until they are
     * bound again, while tap handling switches at once.
     */
    public void enableItemDoubleClickable(boolean isDoubleClick) { this.isItemDoubleClickable = isDoubleClick; }

    // Interface to handle item clicks
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_text);
        }
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.folder_image);
            name = itemView.findViewById(R.id.folder_name);
        }
    }

    /**
     * This caches the four drive-row views so that onBindViewHolder avoids repeated findViewById
     * lookups.
     */
    static class DriveViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, space;
        ProgressBar progressBar;
        DriveViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drive_image);
            name = itemView.findViewById(R.id.drive_name);
            space = itemView.findViewById(R.id.drive_space);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
