package com.torrebex.hyperdroid.taskbar.center_widgets;

/**
 * <p>
 * When the user picks a widget to bind, this callback notifies with the widget app's position.
 */
public interface WidgetBindCallback {

    /**
     * Invoked when a specific widget has been selected by the user.
     *
     * @param index A integer which contains the position of the selected widget app.
     */
    void onWidgetSelected(int index);
}
