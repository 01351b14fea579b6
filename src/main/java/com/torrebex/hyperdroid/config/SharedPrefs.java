/*
 * Static getters and setters that keep app settings in one private SharedPreferences file named
 * "SettingsPrefs", one key per setting, each getter returning a fixed default when its key was
 * never written. Every setter writes with apply(), so later getters in this process see the new
 * value at once while the disk write finishes in the background. Each key appears as a literal in
 * both its getter and its setter, so renaming a key means editing both. setWallpaperPath is the
 * only method that checks its arguments, and setUserImage reads a file from internal storage
 * rather than preferences.
 */
package com.torrebex.hyperdroid.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class SharedPrefs {

    // policy warning
    public static void setPolicyRead(Context context, boolean isPolicyRead) {
        // MODE_PRIVATE keeps the file to this app; every method here opens the same file name, so
        // all settings share one store.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_policy_read", isPolicyRead);
        // apply() returns without waiting for the disk write; nothing here needs the commit()
        // result.
        editor.apply();
    }

    public static boolean isPolicyRead(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Stays false until setPolicyRead(true) has been stored.
        return sharedPreferences.getBoolean("is_policy_read", false);
    }

    // Display scale setting
    public static float getDisplayScale(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Returns 0f when nothing was saved, so a caller cannot tell an unset scale from a stored
        // 0 and must handle 0 itself.
        return sharedPreferences.getFloat("system_display_scale", 0f);
    }

    public static void setDisplayScale(Context context, float scaleFactor) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("system_display_scale", scaleFactor);
        editor.apply();
    }

    // System Accent color setting
    public static void setSystemPrimaryColor(Context context, String primaryColor) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("system_primary_color", primaryColor);
        editor.apply();
    }

    public static String getSystemPrimaryColor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Returns null when no color was ever stored, so callers must handle null.
        return sharedPreferences.getString("system_primary_color", null);
    }

    //////////////// This PC Settings  \\\\\\\\\\\\\\\\\\\\\\
    // user Name setting
    public static void setSystemUserName(Context context, String userName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("system_user_name", userName);
        editor.apply();
    }

    public static String getSystemUserName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Falls back to "This PC" until a name has been saved.
        return sharedPreferences.getString("system_user_name", "This PC");
    }

    // UI blur setting
    public static void setSystemUiBlur(Context context, boolean isSystemUiBlurred) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("system_ui_blur", isSystemUiBlurred);
        editor.apply();
    }

    public static boolean isSystemUiBlur(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Blur counts as on until the user turns it off.
        return sharedPreferences.getBoolean("system_ui_blur", true);
    }

    //////////////// Personalization Settings  \\\\\\\\\\\\\\\\\\\\\\
    // wallpaper setting
    public static void setWallpaperEnabled(Context context, boolean isWallpaperEnable) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("wallpaper_enabled", isWallpaperEnable);
        editor.apply();
    }

    public static boolean isWallpaperEnabled(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // The wallpaper counts as enabled until it is switched off.
        return sharedPrefs.getBoolean("wallpaper_enabled", true);
    }

    public static void setWallpaperPath(Context context, String imagePath, String imageMiniPath) {
        boolean isImagePathEmpty = imagePath == null;
        boolean isMiniImagePathEmpty = imageMiniPath == null;
        // True if either path is null; for example imagePath "a" with imageMiniPath null gives
        // true, so the error toast shows and nothing is stored.
        boolean isDataEmpty = isImagePathEmpty | isMiniImagePathEmpty;
        if (isDataEmpty) {
            // Nothing is written, so both previously saved paths remain unchanged.
            Toast.makeText(context, "Error occurred while saving wallpaper", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // Both paths go into one editor and one apply(), so they are stored together and the
            // pair stays matched.
            editor.putString("wallpaper_path", imagePath);
            editor.putString("wallpaper_mini_path", imageMiniPath);
            editor.apply();
        }
    }

    public static String getWallpaperPath(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // When unset, both this and getWallpaperMiniPath return the same default, "theme1".
        return sharedPrefs.getString("wallpaper_path", "theme1");
    }

    public static String getWallpaperMiniPath(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        return sharedPrefs.getString("wallpaper_mini_path", "theme1");
    }

    //////////////// Taskbar Settings  \\\\\\\\\\\\\\\\\\\\\\
    // Taskbar Position setting
    public static void setTaskBarPosition(Context context, int taskbarPosition) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("taskbar_position", taskbarPosition);
        editor.apply();
    }

    public static int getTaskBarPosition(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Default position is 0 until a position is saved.
        return sharedPrefs.getInt("taskbar_position", 0);
    }

    // Accent color on Start and Taskbar setting
    public static void setStartAndTaskbarHasUiAccent(Context context, boolean isStartAndTaskbarHasUiAccent) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("start_and_taskbar_has_ui_accent", isStartAndTaskbarHasUiAccent);
        editor.apply();
    }

    public static boolean isStartAndTaskbarHasUiAccent(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Accent on Start and taskbar stays off until enabled.
        return sharedPrefs.getBoolean("start_and_taskbar_has_ui_accent", false);
    }

    // Taskbar search window apps settings
    public static void setTaskBarSearchAppType(Context context, int appType) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("taskbar_search_app_type", appType);
        editor.apply();
    }

    public static int getTaskBarSearchAppType(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE);
        // Default app type is 2 when nothing was saved.
        return sharedPrefs.getInt("taskbar_search_app_type", 2);
    }


    public static void setUserImage(Context context, ImageView userImage) {
        // The image lives in the app's internal files directory under a fixed name, not in
        // preferences.
        File file = new File(context.getFilesDir(), "user_image.jpg");
        // If the file is missing, the ImageView is left as it was.
        if (file.exists()) {
            try {
                Uri uri = Uri.fromFile(file);
                userImage.setImageURI(uri);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

}
