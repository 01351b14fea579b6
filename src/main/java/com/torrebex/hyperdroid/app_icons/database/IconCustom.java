/*
 * Stores user-chosen icon file paths per package name and turns a stored path back into a
 * drawable. The whole mapping lives as one JSON object string under the key custom_icons in the
 * private CustomIconsPrefs preferences, parsed and written with Gson. saveCustomIcon reads,
 * updates and rewrites that string, getCustomIcons parses it for callers, and getDrawableFromPath
 * decodes a saved image file.
 */
package com.torrebex.hyperdroid.app_icons.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class IconCustom {

    public static void saveCustomIcon(Context context, String packageName, String iconPath) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CustomIconsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // With nothing stored yet, the default "{}" parses to an empty map.
        String json = sharedPreferences.getString("custom_icons", "{}");
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> customIcons = gson.fromJson(json, type);

        // Gson yields null for empty or literal null JSON, so a fresh map is used instead.
        if (customIcons == null) {
            customIcons = new HashMap<>();
        }

        // Saving again for the same package replaces its earlier path.
        customIcons.put(packageName, iconPath);

        json = gson.toJson(customIcons);
        editor.putString("custom_icons", json);
        // apply writes in the background, and an immediate getCustomIcons call still sees the new
        // value through the in-memory preferences.
        editor.apply();
    }

    public static Map<String, String> getCustomIcons(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CustomIconsPrefs", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("custom_icons", "{}");
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // The parsed map is returned as is, without the null substitution that saveCustomIcon
        // makes.
        return new Gson().fromJson(json, type);
    }

    /**
     * Returns null when the file does not exist or when reading it throws, so callers must handle
     * a missing icon.
     */
    public static Drawable getDrawableFromPath(Context context, String path) {
        try {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
