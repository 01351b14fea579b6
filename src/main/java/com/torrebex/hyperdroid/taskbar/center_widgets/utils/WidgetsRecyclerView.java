/*
 * A RecyclerView subclass that adds no behavior; the attribute constructor lets XML layouts
 * inflate it.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the widgets panel.
 */
public class WidgetsRecyclerView extends RecyclerView {

    public WidgetsRecyclerView(Context context) {
        super(context);
    }

    public WidgetsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
