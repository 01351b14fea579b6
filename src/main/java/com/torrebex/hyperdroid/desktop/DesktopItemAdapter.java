/*
 * RecyclerView adapter that binds an icon and label for each desktop item and turns raw touches
 * into item clicks and context-menu requests. One GestureDetector, created on the main looper, is
 * fed by every item's touch listener. That listener first records the touched adapter position and
 * the raw down coordinates in shared fields, which the detector callbacks and the long-press and
 * right-click handlers then read. isItemDoubleClickable picks whether a confirmed single tap or a
 * double tap fires the click listener, and on bind it also sets each view's clickable and
 * focusable state. Drag reordering swaps list entries through an ItemTouchHelper attached on
 * demand.
 */
package com.torrebex.hyperdroid.desktop;

import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.interfaces.AllDirectionsDragCallback;
import com.torrebex.hyperdroid.interfaces.ItemRearrangeInterface;
import com.torrebex.hyperdroid.apps.FileExtensions;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DesktopItemAdapter extends RecyclerView.Adapter<DesktopItemAdapter.ViewHolder> implements ItemRearrangeInterface {
    /**
     * Mutated in place by onItemMove and onItemDismiss, so the caller's list reflects reordering
     * and removal.
     */
    public final List<DesktopItem> items;
    private final Context context;
    private boolean isItemDoubleClickable = false;
    private OnItemClickListener onItemClickListener;
    private OnContextMenuListener onContextMenuListener;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Shared by all holders and overwritten on every touch, so gesture callbacks act on the most
     * recently touched item.
     */
    private int currPosition = 0;
    private GestureDetector sharedGestureDetector;
    /**
     * Raw screen x and y of the last ACTION_DOWN; stays at 10, 10 until the first touch.
     */
    private final float[] cords = {10, 10};

    private String getDisplayName(String name) {
        return switch (name) {
            case "This PC" -> context.getString(R.string.explorer_str_this_pc);
            default -> name;
        };
    }

    /**
     * Type 0 named "This PC" and any type 3 get fixed images; every other non-app item, including
     * other type 0 names, is looked up by the extension in its name.
     */
    private int getDisplayIcon(String name, int type) {
        if (type == 0 && Objects.equals(name, "This PC")) {
            return R.drawable.img_thispc;
        } else if (type == 3) {
            return R.drawable.img_folder_default;
        }
        return FileExtensions.iconForExtension(name);
    }

    public DesktopItemAdapter(List<DesktopItem> items, Context context) {
        this.items = items;
        this.context = context;

        // Built in a posted runnable, so sharedGestureDetector stays null until the main looper
        // runs it, and touches before then skip gesture detection.
        new Handler(Looper.getMainLooper()).post(() ->
                this.sharedGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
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
                })
        );
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.desktop_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each check compares before setting, so recycled views already in the right state aren't
        // touched.
        if (holder.itemView.isClickable() != isItemDoubleClickable)
            holder.itemView.setClickable(isItemDoubleClickable);
        if (holder.itemView.isFocusable() != isItemDoubleClickable)
            holder.itemView.setFocusable(isItemDoubleClickable);
        if (holder.itemView.isFocusableInTouchMode() != isItemDoubleClickable)
            holder.itemView.setFocusableInTouchMode(isItemDoubleClickable);

        DesktopItem item = items.get(position);
        // Type 1 items are apps whose icon is loaded from their data; all other types use a
        // drawable resource.
        if (item.getType() == 1){
            holder.imageView.setImageDrawable(AppIcons.getAppIcon(context, item.getData()));
        }else{
            holder.imageView.setImageResource(getDisplayIcon(item.getName(), item.getType()));
        }
        holder.textView.setText(getDisplayName(item.getName()));
        // Listeners are set again on every bind because holders are recycled and the context-menu
        // listener captures the item bound here.
        applyTouchListener(holder);
        applyContextMenuListeners(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnContextMenuListener {
        void onLongClick(float[] cords, int position, int type);
    }

    public void setOnContextMenuListener(OnContextMenuListener listener) {
        this.onContextMenuListener = listener;
    }

    /**
     * With rebind false only later binds pick up the new clickable and focusable state, while the
     * gesture callbacks read the flag at once.
     */
    public void setItemDoubleClickable(boolean isDoubleClickable, boolean rebind) {
        this.isItemDoubleClickable = isDoubleClickable;
        if (rebind) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges only the two positions instead of shifting the items between them, then
        // animates the move.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void setItemDragEnabled(boolean enabled, @Nullable RecyclerView recyclerView) {
        // A null RecyclerView makes both enable and disable a no-op.
        if (recyclerView == null) return;

        if (enabled) {
            ItemTouchHelper.Callback callback = new AllDirectionsDragCallback(this);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }
    }

    private void applyTouchListener(DesktopItemAdapter.ViewHolder holder) {
        // Returning false lets the view's own touch handling run, which is what produces the long
        // clicks handled below.
        holder.itemView.setOnTouchListener((v, event) -> {
            // getAdapterPosition can be NO_POSITION (-1) while the item is being removed or laid
            // out.
            currPosition = holder.getAdapterPosition();
            if (sharedGestureDetector != null)
                sharedGestureDetector.onTouchEvent(event);

            // Remember where the touch started so the context menu can open there
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cords[0] = event.getRawX();
                cords[1] = event.getRawY();
            }
            return false;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void applyContextMenuListeners(ViewHolder holder, DesktopItem desktopItem) {
        View.OnLongClickListener onLongClickListener = v -> {
            if (onContextMenuListener != null) {
                // Passes the shared cords array itself, so later touches change the values the
                // receiver holds.
                onContextMenuListener.onLongClick(cords, holder.getAdapterPosition(), desktopItem.getType());
                handleFocus(holder.itemView);
                return true;
            }

            return false;
        };

        View.OnGenericMotionListener onGenericMotionListener = (v, event) -> {
            // Fires only when the secondary button is the sole button pressed, giving mouse
            // right-click the same menu as a long press.
            if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY && onContextMenuListener != null) {
                onContextMenuListener.onLongClick(cords, holder.getAdapterPosition(), desktopItem.getType());
                handleFocus(holder.itemView);
                return true;
            }
            return false;
        };

        holder.itemView.setOnLongClickListener(onLongClickListener);
        holder.itemView.setOnGenericMotionListener(onGenericMotionListener);
    }

    /**
     * In double-click mode bound views are already focusable in touch mode, so focus is requested
     * directly; otherwise, after 50 ms, touch-mode focusability is switched on just long enough to
     * take focus and then off again.
     */
    private void handleFocus(View itemView) {
        if (isItemDoubleClickable) {
            itemView.requestFocus();
        } else {
            itemView.postDelayed(() -> {
                itemView.setFocusableInTouchMode(true);
                itemView.requestFocus();
                itemView.setFocusableInTouchMode(false);
            }, 50);
        }
    }
}
