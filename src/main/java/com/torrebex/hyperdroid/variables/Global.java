package com.torrebex.hyperdroid.variables;

import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.ui_explorer.drives.StorageStat;

import java.util.Locale;

/**
 * Runtime values shared by the parts of the app. The ones mirroring a setting are loaded from the
 * settings store when it is initialised (see database.SharedPrefs#initSettingsPrefs).
 */
public class Global {

    // Display scale state: Display.SCALE_UNSET, SCALE_MOUNTED or SCALE_CHANGED
    public static int DISPLAY_SCALE_STATE = Display.SCALE_UNSET;

    // Mouse click type: 0 single click, 1 double click
    public static int MOUSE_CLICK_TYPE = 0;

    // Accent color of the taskbar, start menu and their dialogs
    public static int ACCENT_COLOR = 0;

    // Last battery level shown
    public static int BATTERY_LEVEL = -1;

    // Whether this app is the default home app
    public static boolean IS_DEFAULT_LAUNCHER = false;

    // Explorer: files view type (-1 until read from the settings) and clipboard {path, name, type}
    public static int EXPLORER_FILES_VIEW_TYPE = -1;
    public static Object[] EXPLORER_CLIPBOARD = new Object[3];

    // Start menu
    public static int STARTMENU_APP_ORDER = 0;
    public static boolean STARTMENU_SEARCH_AUTO_FOCUS = false;
    public static boolean STARTMENU_BLUR_ENABLED = true;

    // Taskbar
    public static int TASKBAR_POS = 0;
    public static boolean TASKBAR_WIDGET_BTN_SHOW = true;

    // Window mode
    public static int mode = 0;

    // Language of the dates shown in the settings
    public static Locale DATE_FORMAT_SETTINGS_LANG = Locale.getDefault();

    // Storage stats, kept until the files change
    public static StorageStat storageStat;

    /**
     * Drops the values the explorer caches, so they are read again.
     */
    public static void reset() {
        EXPLORER_FILES_VIEW_TYPE = -1;
        storageStat = null;
    }
}
