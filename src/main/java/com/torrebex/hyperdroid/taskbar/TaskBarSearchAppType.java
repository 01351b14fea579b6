/*
 * Replaces the search entry in the taskbar holder with the style chosen by type. A type of 1 gives
 * an icon only and 2 gives an icon with a label. Any other value removes the existing entry and
 * adds nothing.
 */
package com.torrebex.hyperdroid.taskbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.SearchBoxClickInterface;

public class TaskBarSearchAppType {
    public static void setSearchAppType(int type, Context context, LinearLayout taskBarItemsHolder, SearchBoxClickInterface searchBoxClickInterface) {
        // Find and detach the box or icon view
        for (int i = 0; i < taskBarItemsHolder.getChildCount(); i++) {
            View child = taskBarItemsHolder.getChildAt(i);
            // Only the first child with either search id is removed, so the holder is expected to
            // contain at most one search view.
            if (child.getId() == R.id.taskbar_search_box) {
                taskBarItemsHolder.removeView(child);
                break;
            } else if (child.getId() == R.id.taskbar_search_icon) {
                taskBarItemsHolder.removeView(child);
                break;
            }
        }

        // Inflate and add the preferred layout right after the first child
        LayoutInflater inflater = LayoutInflater.from(context);
        View newView = null;
        if (type == 1) {
            newView = inflater.inflate(R.layout.taskbar_search_icon, taskBarItemsHolder, false);
        } else if (type == 2) {
            newView = inflater.inflate(R.layout.taskbar_search_icon_n_label, taskBarItemsHolder, false);
        }
        if (newView != null) {
            // The callback is checked for null at click time, so a null callback gives a clickable
            // view that does nothing.
            newView.setOnClickListener(v -> {
                if (searchBoxClickInterface != null) {
                    searchBoxClickInterface.onSearchBoxClicked();
                }
            });
            // Index 1 places the view right after the holder's first child, so the holder must
            // already have at least one child or addView throws.
            taskBarItemsHolder.addView(newView, 1);
        }
    }
}
