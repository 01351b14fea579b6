/*
 * Static access to the "SettingsPrefs" preferences: typed getters and savers over fixed keys, each
 * getter with its own default. initSettingsPrefs must run before any other call, because every
 * method reads the static prefs field it sets. It also copies a few settings into Global fields,
 * and the start-menu savers keep those copies current. Savers that take a Runnable run it right
 * after apply, which updates the in-memory values at once and writes the file in the background,
 * so the callback already reads the new value.
 */
package com.torrebex.hyperdroid.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torrebex.hyperdroid.config.ResolutionPrefs;
import com.torrebex.hyperdroid.variables.Global;

/**
 * The settings store: the same "SettingsPrefs" file and keys as config.SharedPrefs, held once so
 * the calls need no Context. {@link #initSettingsPrefs(Context)} opens it at the start of the app.
 */
public class SharedPrefs {

    /**
     * Null until initSettingsPrefs runs, so any getter or saver called earlier throws
     * NullPointerException.
     */
    public static SharedPreferences prefs;

    /**
     * Opens the settings file and loads the settings that Global mirrors.
     *
     * @param context The app context.
     * @return The settings preferences.
     */
    public static SharedPreferences initSettingsPrefs(Context context) {
        prefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);

        // Of these Global copies, only the start-menu order and search auto-focus are updated by
        // savers in this class; a newly saved taskbar position or tap type reaches Global only
        // through another init or other code.
        Global.MOUSE_CLICK_TYPE = prefs.getInt("mouse_tap_type", 0);
        Global.TASKBAR_POS = getTaskBarPosition();
        Global.STARTMENU_APP_ORDER = prefs.getInt("start_menu_apps_order", 0);
        Global.STARTMENU_SEARCH_AUTO_FOCUS = prefs.getBoolean("start_menu_search_auto_focus", false);
        Global.STARTMENU_BLUR_ENABLED = isSystemUiBlur();

        return prefs;
    }

    // Policy
    public static boolean isPolicyRead() {
        return prefs.getBoolean("is_policy_read", false);
    }

    public static void savePolicyRead() {
        prefs.edit().putBoolean("is_policy_read", true).apply();
    }

    // Display
    public static float getDisplayScale(Context context) {
        // Falls back to ResolutionPrefs' scale while none has been saved.
        return prefs.getFloat("system_display_scale", ResolutionPrefs.getDisplayScale(context));
    }

    public static void saveDisplayScale(float scale, Runnable onSaved) {
        prefs.edit().putFloat("system_display_scale", scale).apply();
        onSaved.run();
    }

    /**
     * The display metrics of the device scaled by the given factor.
     *
     * @param context The app context.
     * @param scale   The display scale, 1 for the device's own metrics.
     * @return The scaled display metrics.
     */
    public static DisplayMetrics getScaledMetrics(Context context, float scale) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Starts from a copy of the app's metrics to keep sizes and other fields, then takes the
        // densities from the system metrics so the result doesn't depend on any scale already
        // applied to the app: density 2.75 at scale 0.8 gives 2.2, and densityDpi 440 gives 352.
        metrics.setTo(context.getResources().getDisplayMetrics());

        DisplayMetrics deviceMetrics = Resources.getSystem().getDisplayMetrics();
        metrics.density = deviceMetrics.density * scale;
        metrics.scaledDensity = deviceMetrics.scaledDensity * scale;
        // The cast truncates rather than rounds: 411 at 0.9 is 369.9, which becomes 369.
        metrics.densityDpi = (int) (deviceMetrics.densityDpi * scale);
        return metrics;
    }

    /**
     * Uses getDisplayScale, so the ResolutionPrefs default applies here too.
     */
    public static float getBrowserZoom(Context context) {
        // Pages keep their real size on a scaled display, e.g. 0.8 -> 1.25
        return 1f / getDisplayScale(context);
    }

    // Orientation: 0 unspecified, 1 landscape, 2 portrait, 3 landscape locked
    public static int getDeviceOrientation() {
        return prefs.getInt("device_orientation", 0);
    }

    public static void saveDisplayOrientation(int orientation) {
        prefs.edit().putInt("device_orientation", orientation).apply();
    }

    public static void saveDisplayOrientation(int orientation, Runnable onSaved) {
        // Same write as the one-argument form, followed by onSaved.
        saveDisplayOrientation(orientation);
        onSaved.run();
    }

    public static int getDeviceStatusBarType() {
        return prefs.getInt("device_statusbar_type", 0);
    }

    public static void saveDeviceStatusBarType(int type) {
        prefs.edit().putInt("device_statusbar_type", type).apply();
    }

    public static boolean isDeviceNavigationHidden() {
        return prefs.getBoolean("device_navigation_hidden", false);
    }

    public static void saveDeviceNavigationHidden(boolean hidden) {
        prefs.edit().putBoolean("device_navigation_hidden", hidden).apply();
    }

    // Mouse: 0 single click, 1 double click
    public static void saveMouseTapType(int type, Runnable onSaved) {
        // Unlike the start-menu savers, this doesn't update Global.MOUSE_CLICK_TYPE.
        prefs.edit().putInt("mouse_tap_type", type).apply();
        onSaved.run();
    }

    // Colors
    public static String getSystemPrimaryColor() {
        // Null when nothing has been saved; Themes then falls back to its Default colour.
        return prefs.getString("system_primary_color", null);
    }

    public static void saveSystemPrimaryColor(String colorName) {
        prefs.edit().putString("system_primary_color", colorName).apply();
    }

    // 0 light, 1 dark, 2 system
    public static int getColorScheme() {
        // Defaults to 2, following the system.
        return prefs.getInt("system_color_scheme", 2);
    }

    public static void saveColorScheme(int scheme) {
        prefs.edit().putInt("system_color_scheme", scheme).apply();
    }

    public static boolean isSystemUiBlur() {
        // Blur is on unless turned off.
        return prefs.getBoolean("system_ui_blur", true);
    }

    public static boolean isStartAndTaskbarHasUiAccent() {
        return prefs.getBoolean("start_and_taskbar_has_ui_accent", false);
    }

    // User
    public static String getSystemUserName() {
        return prefs.getString("system_user_name", "This PC");
    }

    // Wallpaper
    public static boolean isWallpaperEnabled() {
        return prefs.getBoolean("wallpaper_enabled", true);
    }

    public static void saveWallpaperEnabled(boolean enabled) {
        prefs.edit().putBoolean("wallpaper_enabled", enabled).apply();
    }

    public static String getWallpaperPath() {
        // Both wallpaper paths default to "theme1" until a path is saved.
        return prefs.getString("wallpaper_path", "theme1");
    }

    public static String getWallpaperMiniPath() {
        return prefs.getString("wallpaper_mini_path", "theme1");
    }

    public static void saveWallpaperPath(Context context, String imagePath, String imageMiniPath) {
        // The write goes through config.SharedPrefs rather than the prefs field of this class.
        com.torrebex.hyperdroid.config.SharedPrefs.setWallpaperPath(context, imagePath, imageMiniPath);
    }

    // Taskbar
    public static int getTaskBarPosition() {
        return prefs.getInt("taskbar_position", 0);
    }

    public static void saveTaskBarPosition(int position) {
        prefs.edit().putInt("taskbar_position", position).apply();
    }

    public static int getSearchAppType() {
        return prefs.getInt("taskbar_search_app_type", 2);
    }

    public static void saveSearchAppType(int appType) {
        prefs.edit().putInt("taskbar_search_app_type", appType).apply();
    }

    // Start menu
    public static int getStartMenuAppColumns() {
        // Five columns until a count is saved.
        return prefs.getInt("start_menu_app_columns", 5);
    }

    public static void saveStartMenuAppColumns(int columns) {
        prefs.edit().putInt("start_menu_app_columns", columns).apply();
    }

    public static void saveStartMenuAppsOrder(int order) {
        // Global is updated along with the file, so readers of Global see the new order without
        // another init.
        prefs.edit().putInt("start_menu_apps_order", order).apply();
        Global.STARTMENU_APP_ORDER = order;
    }

    public static void saveStartMenuSearchAutoFocus(boolean autoFocus) {
        prefs.edit().putBoolean("start_menu_search_auto_focus", autoFocus).apply();
        Global.STARTMENU_SEARCH_AUTO_FOCUS = autoFocus;
    }

    // File explorer
    public static int getFilesViewType() {
        return prefs.getInt("file_explorer_view_type", 0);
    }

    public static void saveFilesViewType(int viewType) {
        prefs.edit().putInt("file_explorer_view_type", viewType).apply();
    }

    public static boolean isSideNavEnabled() {
        return prefs.getBoolean("file_explorer_side_nav_enabled", true);
    }

    public static boolean isHomeShortcutsEnabled() {
        return prefs.getBoolean("file_explorer_home_shortcuts_enabled", true);
    }

    // App icons
    public static String getIconPack() {
        return prefs.getString("system_icon_pack", "system");
    }
}
