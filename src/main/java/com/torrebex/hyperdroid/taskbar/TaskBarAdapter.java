/*
 * Holds the taskbar's pinned apps as TaskBarItem entries and binds them into a RecyclerView,
 * showing an indicator for every open window and the activated look for the front one. The
 * constructor loads the pins from TaskBarDatabase, or seeds Explorer and Settings when the stored
 * list is empty. activePosition follows the front window: setItemSwap and setItemSwapClose move
 * it, and minimize, maximize and close act on the item it points at. Pin edits (saveItem,
 * removeItem, onItemMove) change the list, notify the RecyclerView and write to TaskBarDatabase,
 * shifting activePosition so it keeps pointing at the same app.
 */
package com.torrebex.hyperdroid.taskbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.context_menus.TaskBarUi;
import com.torrebex.hyperdroid.interfaces.ItemRearrangeInterface;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.taskbar.database.TaskBarDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pinned taskbar apps (persisted by TaskBarDatabase) and the window state of each:
 * closed, open (minimised or behind) or active (the front window).
 */
public class TaskBarAdapter extends RecyclerView.Adapter<TaskBarAdapter.ViewHolder> implements ItemRearrangeInterface {
    private final Context context;
    private final List<TaskBarItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Index in items of the front window, or -1 when there is none; the state setters read it and
     * the pin edits keep it aligned after removals and moves.
     */
    private int activePosition = -1;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public TaskBarAdapter(Context context) {
        this.context = context;
        List<TaskBarItemPins> pins = TaskBarDatabase.getAllItems(context);
        if (pins.isEmpty()) {
            // First run: Explorer and Settings
            items.add(new TaskBarItem("UIExplorer", getIcon("UIExplorer")));
            items.add(new TaskBarItem("UISettings", getIcon("UISettings")));
            // Persists the two defaults at once, so the stored pins match the list that is shown.
            TaskBarDatabase.saveAllItems(context, items);
        } else {
            for (TaskBarItemPins pin : pins) {
                items.add(new TaskBarItem(pin.getPackageName(), getIcon(pin.getPackageName())));
            }
        }
    }

    /**
     * "UIExplorer" and "UISettings" are the app's own windows rather than installed packages, so
     * they take bundled drawables; any other name is looked up through AppIcons.
     */
    private Drawable getIcon(String packageName) {
        switch (packageName) {
            case "UIExplorer":
                return ContextCompat.getDrawable(context, R.drawable.img_explorer);
            case "UISettings":
                return ContextCompat.getDrawable(context, R.drawable.img_settings);
            default:
                return AppIcons.getAppIcon(context, packageName);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View indicator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            indicator = itemView.findViewById(R.id.taskbar_item_indicator);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taskbar_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TaskBarItem item = items.get(position);
        holder.imageView.setImageDrawable(item.getIcon());
        // INVISIBLE rather than GONE keeps the indicator's space, so an item does not change size
        // when its window opens or closes.
        holder.indicator.setVisibility(item.getState() == TaskBarItem.STATE_CLOSED ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setActivated(item.getState() == TaskBarItem.STATE_ACTIVE);

        // The position is read when the click happens rather than captured at bind time, because
        // items can be moved or removed after binding; it can be RecyclerView.NO_POSITION (-1)
        // during layout changes.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            openMenu(v, holder.getAdapterPosition());
            return true;
        });
        // A mouse right-click opens the same menu as a long press; the equality test means it
        // fires only when the secondary button alone is down.
        holder.itemView.setOnGenericMotionListener((v, event) -> {
            if (event.getButtonState() == MotionEvent.BUTTON_SECONDARY) {
                openMenu(v, holder.getAdapterPosition());
                return true;
            }
            return false;
        });
    }

    private void openMenu(View view, int position) {
        // The cast requires the adapter's context to implement MainActivityInterface, otherwise
        // opening the menu throws ClassCastException.
        TaskBarUi.openAppsMenu(context, view, this, position, (MainActivityInterface) context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<TaskBarItem> getItems() {
        return items;
    }

    public String getPackageName(int position) {
        return items.get(position).getPackageName();
    }

    /**
     * Window fragments are tagged with their package name, so the first pinned item with an equal
     * name is returned, or -1 when the app is not pinned.
     */
    public int findFragmentPosition(String tag) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equals(tag)) return i;
        }
        return -1;
    }

    /** Taskbar position of the top visible window other than the one at {@code position}, else -1. */
    public int getTopVisibleFragmentPosition(FragmentManager fragmentManager, int position) {
        // An out-of-range position, such as -1, excludes nothing.
        String excluded = position >= 0 && position < items.size() ? getPackageName(position) : null;
        int topIndex = -1;
        int topPosition = -1;
        for (Fragment fragment : fragmentManager.getFragments()) {
            View view = fragment.getView();
            if (!fragment.isVisible() || view == null || fragment.getTag() == null
                    || fragment.getTag().equals(excluded)) continue;
            // Children later in the parent are drawn on top, so the highest child index is the top
            // window; for example windows at indexes 0 and 2 give the one at 2. The result is also
            // -1 when that top window is not pinned.
            int index = ((ViewGroup) view.getParent()).indexOfChild(view);
            if (index > topIndex) {
                topIndex = index;
                topPosition = findFragmentPosition(fragment.getTag());
            }
        }
        return topPosition;
    }

    // ---- Window state of the items ---- //

    public void setItemSwap(int newPosition, int oldPosition) {
        // The old front item is demoted only if it is still active, so one that was closed
        // meanwhile stays closed. For example setItemSwap(3, 1) makes item 1 open, item 3 active
        // and activePosition 3.
        if (oldPosition >= 0 && oldPosition != newPosition && items.get(oldPosition).getState() == TaskBarItem.STATE_ACTIVE)
            items.get(oldPosition).setState(TaskBarItem.STATE_OPEN);
        if (newPosition >= 0) items.get(newPosition).setState(TaskBarItem.STATE_ACTIVE);
        activePosition = newPosition;
    }

    public void setItemSwapClose(int newPosition, int closedPosition) {
        if (closedPosition >= 0) items.get(closedPosition).setState(TaskBarItem.STATE_CLOSED);
        // A newPosition of -1 leaves no front window, which turns the later minimize, maximize and
        // close calls into no-ops.
        if (newPosition >= 0) items.get(newPosition).setState(TaskBarItem.STATE_ACTIVE);
        activePosition = newPosition;
    }

    public void setItemMinimize() {
        // activePosition is kept, so setItemMaximize can later restore the same item.
        if (activePosition >= 0) items.get(activePosition).setState(TaskBarItem.STATE_OPEN);
    }

    public void setItemMaximize() {
        if (activePosition >= 0) items.get(activePosition).setState(TaskBarItem.STATE_ACTIVE);
    }

    public void setItemClose() {
        if (activePosition >= 0) items.get(activePosition).setState(TaskBarItem.STATE_CLOSED);
        activePosition = -1;
    }

    // ---- Pins ---- //

    public void saveItem(String packageName) {
        if (findFragmentPosition(packageName) == -1) {
            items.add(new TaskBarItem(packageName, getIcon(packageName)));
            // The RecyclerView is notified first, and the new last index is stored as the pin's
            // position.
            notifyItemInserted(items.size() - 1);
            TaskBarDatabase.addItem(context, packageName, items.size() - 1);
        } else {
            // A duplicate pin leaves both the list and the database unchanged.
            Toast.makeText(context, "Already exist in taskbar", Toast.LENGTH_SHORT).show();
        }
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // The database is told to remove by the same index, which relies on the stored order
        // matching items; onItemMove rewrites the whole list to keep it so.
        TaskBarDatabase.removeItem(context, position);
        // Example: active at 4, removing 2 moves it to 3; removing the active item itself clears
        // it to -1.
        if (activePosition == position) activePosition = -1;
        else if (activePosition > position) activePosition--;
    }

    public void removeApp(String packageName) {
        int position = findFragmentPosition(packageName);
        if (position != -1) removeItem(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        TaskBarDatabase.saveAllItems(context, items);
        // Swapping the two entries means the active index follows them: active at from goes to to,
        // and active at to goes to from.
        if (activePosition == fromPosition) activePosition = toPosition;
        else if (activePosition == toPosition) activePosition = fromPosition;
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe-dismiss unpins the item exactly like removeItem.
        removeItem(position);
    }
}
