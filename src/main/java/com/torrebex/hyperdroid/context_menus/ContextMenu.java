/*
 * Holds the context-menu labels in static fields, so other code can read them without a Context.
 * initString fills every field from the string resources of the context it is given. Until it
 * runs, the fields are null. They keep that context's language until initString is called again,
 * for example after the app language changes.
 */
package com.torrebex.hyperdroid.context_menus;

import android.content.Context;

import com.torrebex.hyperdroid.R;

public class ContextMenu {
    // Values
    public static String Add_to_desktop;
    public static String App_settings;
    public static String Delete;
    public static String Delete_shortcut_subtitle;
    public static String Delete_shortcut_title;
    public static String Open;
    public static String Open_file_location;
    public static String Pin_to_taskbar;
    public static String Properties;
    public static String Rearrange;
    public static String Unpin_from_taskbar;
    public static String Unpin_restricted;

    // Init Strings (Localization)
    public static void initString(Context context) {
        Add_to_desktop = context.getString(R.string.context_menu_add_to_desktop);
        App_settings = context.getString(R.string.context_menu_app_settings);
        Delete = context.getString(R.string.context_menu_delete);
        Delete_shortcut_subtitle = context.getString(R.string.context_menu_delete_shortcut_subtitle);
        Delete_shortcut_title = context.getString(R.string.context_menu_delete_shortcut_title);
        Open = context.getString(R.string.context_menu_open);
        Open_file_location = context.getString(R.string.context_menu_open_file_location);
        Pin_to_taskbar = context.getString(R.string.context_menu_pin_to_taskbar);
        Properties = context.getString(R.string.context_menu_properties);
        Rearrange = context.getString(R.string.context_menu_rearrange);
        Unpin_from_taskbar = context.getString(R.string.context_menu_unpin_from_taskbar);
        Unpin_restricted = context.getString(R.string.context_menu_unpin_restricted);
    }
}
