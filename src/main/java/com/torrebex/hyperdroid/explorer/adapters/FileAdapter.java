/*
 * Shows File objects in a RecyclerView either as a grid of medium icons or as a vertical details
 * list. fileList is the list passed in and is held by reference. filteredFileList is what every
 * position refers to, and filter rebuilds it by a case-insensitive name match, animated through
 * DiffUtil. Each row's touch listener saves its position and the down-event coordinates and feeds
 * a shared GestureDetector that reports single or double taps. A long press or a secondary mouse
 * button sends the saved coordinates and position to a context-menu listener and moves focus to
 * the row. The view type applies to the whole adapter rather than to each item.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.GridAutofillLayoutManager;
import com.torrebex.hyperdroid.config.Dates;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.app_explorer.files.FileDiffCallback;
import com.torrebex.hyperdroid.apps.FileExtensions;
import com.torrebex.hyperdroid.variables.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ICONS_MEDIUM = 0;
    /**
     * These two values are the only view types onCreateViewHolder accepts. The three-argument
     * setViewType also writes them to Global and SharedPrefs.
     */
    public static final int ICONS_DETAILS = 1;

    private final Context context;
    private final List<File> fileList;
    /**
     * Binding, getItemCount, removeItem, getType and getSelectedFile all index this list. fileList
     * is only used as the source for filtering.
     */
    private List<File> filteredFileList;
    private OnItemClickListener onItemClickListener;
    private int currPosition = 0;
    private GestureDetector sharedGestureDetector;
    private OnContextMenuListener onContextMenuListener;

    private int currentViewType = ICONS_MEDIUM; // Default view type
    private boolean isItemDoubleClickable = false;
    /**
     * Holds x and y from the last ACTION_DOWN. A context menu opened before any touch receives
     * 10,10.
     */
    private final float[] cords = new float[]{10f, 10f};

    public FileAdapter(Context context, List<File> fileList) {
        this.context = context;
        this.fileList = fileList;
        this.filteredFileList = new ArrayList<>(fileList); // Initialize with a copy of the full list

        // Initialize a shared GestureDetector for all items
        new Handler(Looper.getMainLooper()).post(() -> {
            sharedGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(@NonNull MotionEvent e) {
                    if (onItemClickListener != null && isItemDoubleClickable) {
                        onItemClickListener.onItemClick(currPosition);
                    }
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

    /**
     * Only the field changes. The layout manager is not swapped and nothing is notified, so the
     * caller must rebind the rows.
     */
    public void setViewType(int viewType) { this.currentViewType = viewType; }
    public void setViewType(int viewType, FilesRecyclerView recyclerView, boolean isSkipGlobalChange) {
        this.currentViewType = viewType;
        // Medium icons use the autofill grid and details uses a vertical list. Any other value
        // keeps the current layout manager but still stores the type.
        if (viewType == ICONS_MEDIUM) { recyclerView.setLayoutManager(new GridAutofillLayoutManager(context));
        } else if (viewType == ICONS_DETAILS) { recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)); }

        // With isSkipGlobalChange true, the layout manager still changes, but there is no rebind
        // and the choice is not written to Global or SharedPrefs.
        if (!isSkipGlobalChange) {
            notifyDataSetChanged();
            Global.EXPLORER_FILES_VIEW_TYPE = viewType;
            SharedPrefs.saveFilesViewType(viewType);
        }
    }

    @Override
    public int getItemViewType(int position) { return currentViewType; }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ICONS_MEDIUM) { return new MediumIconsViewHolder(inflater.inflate(R.layout.explorer_item_file_medium_icons, parent, false));
        } else if (viewType == ICONS_DETAILS) {
            View view = inflater.inflate(R.layout.explorer_item_file_details, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int screenWidth = parent.getWidth();
            // For example, a parent 1000 px wide gives rows 600 px wide. The width is read when
            // the holder is created, so it does not follow later resizes.
            params.width = (int) (screenWidth * 0.6); // 60% of the parent width
            view.setLayoutParams(params);
            return new DetailsViewHolder(view);
        } throw new IllegalArgumentException("Invalid view type");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Sync isFocusable and isFocusableInTouchMode with isItemDoubleClickable
        if (holder.itemView.isFocusable() != isItemDoubleClickable) { holder.itemView.setFocusable(isItemDoubleClickable); }
        if (holder.itemView.isFocusableInTouchMode() != isItemDoubleClickable) { holder.itemView.setFocusableInTouchMode(isItemDoubleClickable); }

        // The position indexes the filtered list, not fileList.
        File file = filteredFileList.get(position); // Bind data for the filtered list
        if (holder instanceof MediumIconsViewHolder) { ((MediumIconsViewHolder) holder).bind(file);
        } else if (holder instanceof DetailsViewHolder) { ((DetailsViewHolder) holder).bind(file); }

        // The listeners are set again on every bind, replacing the ones a recycled view carried
        // from its earlier item.
        applyTouchListener(holder);
        applyContextMenuListeners(holder);
    }

    @Override
    public int getItemCount() { return filteredFileList.size(); }
    public void setOnItemClickListener(OnItemClickListener listener) { this.onItemClickListener = listener; }
    public void setOnContextMenuListener(OnContextMenuListener listener) { this.onContextMenuListener = listener; }
    public void filter(String query) {
        List<File> filteredList = new ArrayList<>();
        // This is a case-insensitive substring match over the full list, kept in its order. An
        // empty query matches every file, because contains("") is true.
        for (File file : fileList) { if (file.getName().toLowerCase().contains(query.toLowerCase())) { filteredList.add(file); } }
        // The diff is computed from the old filtered list to the new one before the field is
        // swapped. Dispatching it then animates only the rows that changed instead of rebinding
        // everything.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FileDiffCallback(filteredFileList, filteredList));
        this.filteredFileList = filteredList;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * This rewrites the caller's list in place and shows every file again, so any active filter
     * query is dropped.
     */
    public void updateData(List<File> updatedFiles) {
        fileList.clear();
        fileList.addAll(updatedFiles);
        filteredFileList = new ArrayList<>(updatedFiles);
        notifyDataSetChanged();
    }
    public void addItem(String path, String fileName) {
        // The new file is appended to both lists, even when it does not match the current filter,
        // and appears as the last row.
        File file = new File(path + "/" + fileName);
        fileList.add(file);
        filteredFileList.add(file);     // Add the item to the filtered file list
        notifyItemInserted(filteredFileList.size() - 1); // Notify the adapter about the new item
    }
    public void removeItem(int position) {
        // The file is removed from the filtered list by position. The same object is then removed
        // from fileList by equals, which takes out the first entry with the same path.
        fileList.remove(filteredFileList.remove(position)); // Remove the item from the list
        notifyItemRemoved(position);                      // Notify the adapter that the item has been removed
        notifyItemRangeChanged(position, filteredFileList.size()); // Notify the range of affected items to refresh their positions
    }


    /**
     * Directories return 3 and every other file returns 2.
     */
    public int getType(int position) { return filteredFileList.get(position).isDirectory() ? 3 : 2; }
    public void enableItemDoubleClickable(boolean isDoubleClick) {
        this.isItemDoubleClickable = isDoubleClick;
    }
    /**
     * The position refers to the filtered list, matching the positions passed to the listeners.
     */
    public File getSelectedFile(int position) { return filteredFileList.get(position); }


    // Interface to handle item clicks
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private void applyTouchListener(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnTouchListener((v, event) -> {
            // Set the current position for the click listener
            currPosition = holder.getAdapterPosition();

            // Use the shared GestureDetector to handle clicks
            if (sharedGestureDetector != null) { sharedGestureDetector.onTouchEvent(event); }

            // Store touch coordinates
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cords[0] = event.getRawX();
                // The y value is not the touch point. It is the row's bottom minus a third of its
                // height, in parent coordinates, while x is the raw screen x. For example, a row
                // at top 200 with height 120 gives 320 - 40 = 280.
                cords[1] = v.getBottom() - (v.getHeight() / 3);
            }

            return false; // Allow other touch events to continue
        });
    }

    private void applyContextMenuListeners(RecyclerView.ViewHolder holder) {
        // The long press is consumed only when a listener is set. Otherwise returning false lets
        // the view's default handling run.
        View.OnLongClickListener longClickListener = v -> {
            if (onContextMenuListener != null) {
                onContextMenuListener.onLongClick(cords, holder.getAdapterPosition());
                handleFocus(holder.itemView);
                return true;
            }
            return false;
        };

        View.OnGenericMotionListener genericMotionListener = (v, event) -> {
            // This equality matches only when the secondary button is the sole button pressed.
            // Primary plus secondary at the same time does not count.
            if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY && onContextMenuListener != null) { // Right-click detected
                // The coordinates come from the last touch down, not from this mouse event.
                onContextMenuListener.onLongClick(cords, holder.getAdapterPosition());
                handleFocus(holder.itemView);
                return true;
            }
            return false;
        };

        holder.itemView.setOnLongClickListener(longClickListener);
        holder.itemView.setOnGenericMotionListener(genericMotionListener);
    }

    private void handleFocus(View view) {
        // In double-click mode, bind already made the row focusable in touch mode, so focus can be
        // requested directly. Otherwise the row is made focusable in touch mode just for the
        // request, after 50 ms.
        if (isItemDoubleClickable) {
            view.requestFocus();
        } else {
            view.postDelayed(() -> {
                // Simulate focus change by toggling focusable state
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                view.setFocusableInTouchMode(false);
            }, 50); // Short delay before requesting focus
        }
    }




    /**
     * The listener receives the adapter's own cords array, which later touches overwrite, so it
     * must copy the values if it needs them to last.
     */
    public interface OnContextMenuListener { void onLongClick(float[] cords, int position); }
    static class MediumIconsViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImageView;
        private final TextView nameTextView;

        public MediumIconsViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.image_view);
            nameTextView = itemView.findViewById(R.id.text_view);
        }

        public void bind(File file) {
            // Directories always get the folder icon. Other files are matched by the extension in
            // their name.
            iconImageView.setImageResource(file.isDirectory() ? R.drawable.img_folder_default : FileExtensions.iconForExtension(file.getName()));
            nameTextView.setText(file.getName());
        }
    }
    static class DetailsViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImageView;
        private final TextView nameTextView, sizeTextView, detailsTextView;

        public DetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.image_view);
            nameTextView = itemView.findViewById(R.id.text_view);
            detailsTextView = itemView.findViewById(R.id.details_view);
            sizeTextView = itemView.findViewById(R.id.size_view);
        }

        public void bind(File file) {
            iconImageView.setImageResource(file.isDirectory() ? R.drawable.img_folder_default : FileExtensions.iconForExtension(file.getName()));
            nameTextView.setText(file.getName());

            // File.lastModified returns 0 when the file does not exist, and that value is
            // formatted like any other.
            String date = Dates.getDateFormattedFile(file.lastModified());
            // Directories show an empty size, while files show their length in bytes after
            // formatting.
            sizeTextView.setText(file.isDirectory() ? "" : FileExtensions.formatSize(file.length()));
            detailsTextView.setText(date);
        }
    }
}
