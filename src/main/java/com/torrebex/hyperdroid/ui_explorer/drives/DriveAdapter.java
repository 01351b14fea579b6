/*
 * Shows drive-grid entries in three layouts, chosen by each DriveItem's type, and turns taps into
 * item clicks. On touch, each bound row records its position and feeds the event to one shared
 * GestureDetector. The detector's callbacks then report that last-touched position to
 * itemClickListener. doubleTapMode decides whether a confirmed single tap or a double tap counts
 * as the click, and also makes rows focusable when double tap is on.
 */
package com.torrebex.hyperdroid.ui_explorer.drives;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;

import java.util.ArrayList;
import java.util.List;

public class DriveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List items;
    /**
     * Set by Drives.setupDrives. While it is null, taps are still detected but trigger nothing.
     */
    public DriveAdapter.OnItemClickListener itemClickListener;
    /**
     * Created later on the main thread, so it is briefly null after construction and touches in
     * that window are ignored.
     */
    public GestureDetector gestureDetector;
    /**
     * Position of the last touched row, written by the touch listener before the detector fires.
     */
    public int selectedPosition = 0;
    /**
     * When true, a double tap selects an item and single taps are ignored; when false, it is the
     * other way round.
     */
    public boolean doubleTapMode = false;

    public DriveAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;

        // GestureDetector builds a Handler internally, so it needs a thread with a Looper. Posting
        // to the main handler guarantees one wherever the adapter is constructed.
        AppExecutors.mainHandler().post(() -> initGestureDetector(this, context));
    }

    public static void initGestureDetector(DriveAdapter adapter, Context context) {
        adapter.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                DriveAdapter.OnItemClickListener listener = adapter.itemClickListener;
                if (listener != null && adapter.doubleTapMode) {
                    listener.onItemClick(adapter.selectedPosition);
                }
                // Both handlers consume the gesture whether or not a listener fires.
                return true;
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                DriveAdapter.OnItemClickListener listener = adapter.itemClickListener;
                if (listener != null && !adapter.doubleTapMode) {
                    listener.onItemClick(adapter.selectedPosition);
                }
                return true;
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Separators and home folders get their own layouts; any other type, meaning MAIN, uses
        // the drive layout with a usage bar.
        if (viewType == DriveItem.SEPARATOR) {
            View view = inflater.inflate(R.layout.drive_separator, parent, false);

            return new DriveAdapter.TitleViewHolder(view);
        } else if (viewType == DriveItem.NAV) {
            View view = inflater.inflate(R.layout.drive_folder, parent, false);

            return new DriveAdapter.FolderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.drive_item, parent, false);

            return new DriveAdapter.DriveViewHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final View view = holder.itemView;
        // Rows are focusable only in double-tap mode, and each setter runs only when the value
        // actually differs.
        if (view.isFocusable() != doubleTapMode) view.setFocusable(doubleTapMode);
        if (view.isFocusableInTouchMode() != doubleTapMode) view.setFocusableInTouchMode(doubleTapMode);

        DriveItem item = (DriveItem) items.get(position);

        if (holder instanceof DriveAdapter.TitleViewHolder) {
            DriveAdapter.TitleViewHolder titleHolder = (DriveAdapter.TitleViewHolder) holder;
            titleHolder.titleText.setText(item.getName());
        } else if (holder instanceof DriveAdapter.FolderViewHolder) {
            DriveAdapter.FolderViewHolder folderViewHolder = (DriveAdapter.FolderViewHolder) holder;
            folderViewHolder.icon.setImageResource(item.getIconResource());
            folderViewHolder.label.setText(item.getName());
        } else if (holder instanceof DriveAdapter.DriveViewHolder) {
            DriveAdapter.DriveViewHolder driveHolder = (DriveAdapter.DriveViewHolder) holder;
            driveHolder.icon.setImageResource(item.getIconResource());
            driveHolder.nameText.setText(item.getName());
            driveHolder.detailsText.setText(item.getStorageDetails());
            // storageOccupied is a whole percentage, as produced by StorageDirs.
            driveHolder.usageBar.setProgress(item.getStorageOccupied());
        }

        // Returning false lets the row handle the touch normally after the detector has seen it.
        // The listener is replaced on every bind so that it refers to the current holder.
        view.setOnTouchListener((v, event) -> {
            selectedPosition = holder.getAdapterPosition();
            if (gestureDetector != null) gestureDetector.onTouchEvent(event);
            return false;
        });
    }

    @Override
    public final int getItemViewType(int index) {
        // Every entry must be a DriveItem, or this cast throws.
        return ((DriveItem) items.get(index)).getType();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;

        public TitleViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.title);
        }
    }

    public static class DriveViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;

        public final TextView nameText;

        public final TextView detailsText;

        public final ProgressBar usageBar;

        public DriveViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.drive_icon);
            nameText = view.findViewById(R.id.drive_name);
            detailsText = view.findViewById(R.id.drive_description);
            usageBar = view.findViewById(R.id.drive_progress);
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView label;

        public FolderViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.folder_icon);
            label = view.findViewById(R.id.drive_label);
        }
    }
}
