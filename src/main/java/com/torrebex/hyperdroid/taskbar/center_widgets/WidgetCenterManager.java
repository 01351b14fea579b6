/*
 * Exposes one static, mutable bind-result callback shared across the whole process.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets;

public class WidgetCenterManager {
    public static WidgetBindResultCallback bindResultCallback;
}
