/*
 * Holds per-app display data (a custom name and an icon path) keyed by package name or built-in
 * key. load rebuilds this data from SharedPreferences JSON, and getDisplayName reads it together
 * with AppIcons.getIcon. A display name comes from the custom name first, then the start menu
 * label, then a fixed fallback string.
 */
package com.torrebex.hyperdroid.apps.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.hyperdroid.MainActivity;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.startmenu.StartMenuAppAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppDataDB {
    public static Map<String, AppDataDBItem> items = new HashMap<>();
    /**
     * load parses this from the same JSON as a separate object graph, so it has none of the
     * built-in or installed-app entries, and edits to items do not change it.
     */
    public static Map<String, AppDataDBItem> itemsBackup = new HashMap<>();

    public static String getDisplayName(Context context, String id) {
        if (items.containsKey(id)) {
            AppDataDBItem item = items.get(id);
            if (item != null && item.customName != null) {
                return item.customName;
            }
        }

        // The start menu labels are used when there is no item or when its customName is null.
        ConcurrentHashMap<String, String> names = StartMenuAppAdapter.appLabels;
        if (names.containsKey(id)) {
            return names.get(id);
        }

        return context.getString(2131820581);
    }

    /**
     * Unlike getDisplayName, this ignores custom names and uses only start menu labels or the
     * fallback.
     */
    public static String getStartMenuName(Context context, String item) {
        String name = StartMenuAppAdapter.appLabels.get(item);
        return name != null ? name :
                context.getString(2131820581);
    }

    public static void load(MainActivity context) {
        Gson gson = new Gson();
        SharedPreferences prefs = context.getSharedPreferences("AppDataPrefs", Context.MODE_PRIVATE);
        String json = prefs.getString("app_data", "{}");

        Type type = new TypeToken<Map<String, AppDataDBItem>>() {}.getType();
        items = gson.fromJson(json, type);
        itemsBackup = gson.fromJson(json, type);

        // These built-in entries overwrite any stored entries with the same keys, and their null
        // icon path makes AppIcons use another icon source.
        items.put("IbreymSoft", new AppDataDBItem(context.getString(2131820753), null));
        items.put("UISettings", new AppDataDBItem(context.getString(2131820594), null));
        items.put("UIExplorer", new AppDataDBItem(context.getString(2131820585), null));

        String installedAppsJson = context.getSharedPreferences("InstalledAppsPrefs", Context.MODE_PRIVATE)
                .getString("installed_apps", null);

        // An absent or empty preference skips the installed-app merge.
        if (installedAppsJson != null && !installedAppsJson.isEmpty()) {
            List<InstalledApp> installedApps = gson.fromJson(
                    installedAppsJson,
                    new TypeToken<List<InstalledApp>>() {}.getType()
            );

            if (installedApps != null) {
                for (InstalledApp app : installedApps) {
                    // Installed apps only fill keys that are still free, so stored and built-in
                    // entries take precedence.
                    if (app != null && !items.containsKey(app.getPackageName())) {
                        items.put(app.getPackageName(), new AppDataDBItem(app.getName(), app.getIconPath()));
                    }
                }
            }
        }
    }
}
