package com.torrebex.hyperdroid.taskbar.center_widgets;

/**
 * Interface to handle result for widget binding.
 */
public interface WidgetBindResultCallback {
    void onBindResult(int widgetId);
}
