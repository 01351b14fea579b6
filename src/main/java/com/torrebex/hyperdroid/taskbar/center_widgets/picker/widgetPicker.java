/*
 * Fetches the installed widget providers from AppWidgetManager and wraps them in a
 * WidgetPickerAdapter. It attaches the adapter to the given RecyclerView as a vertical list and
 * returns it, so the caller can set its click callback.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets.picker;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lists the widgets the installed apps provide, for the widgets panel to bind one.
 */
public class widgetPicker {

    public static WidgetPickerAdapter setupWidgetPicker(Context context, RecyclerView recyclerView) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        WidgetPickerAdapter adapter = new WidgetPickerAdapter(context, appWidgetManager.getInstalledProviders());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return adapter;
    }
}
