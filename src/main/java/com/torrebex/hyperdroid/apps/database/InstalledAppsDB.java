/*
 * Keeps the installed-app list as one Gson JSON string in shared preferences, plus a static map
 * from package name to list position. init must run first, because prefs stays null until it does.
 * getApp and update reload the whole list on each call and use the map to find an entry's
 * position.
 */
package com.torrebex.hyperdroid.apps.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstalledAppsDB {
    public static SharedPreferences prefs;

    /**
     * Holds positions in the list as last indexed; these only match the stored list while entries
     * keep their order.
     */
    public static final HashMap<String, Integer> indexByPackage = new HashMap<>();

    /**
     * Opens the installed apps file (the one of app_installer.InstalledApps and AppDataDB) and indexes it.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("InstalledAppsPrefs", Context.MODE_PRIVATE);
        rebuildIndex(getAll());
    }

    public static List<InstalledApp> getAll() {
        String json = prefs.getString("installed_apps", "");
        Type type = new TypeToken<List<InstalledApp>>() {}.getType();

        List<InstalledApp> list = new Gson().fromJson(json, type);
        // A missing or empty string makes Gson return null, so callers get an empty list instead.
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Passing false leaves the index untouched, which only fits writes that keep every position,
     * as update() does.
     */
    public static void save(List<InstalledApp> list, boolean update) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("installed_apps", new Gson().toJson(list));
        editor.apply();

        if (update) {
            rebuildIndex(list);
        }
    }

    public static InstalledApp getApp(String packageName) {
        Integer idx = indexByPackage.get(packageName);
        if (idx == null) return null;

        List<InstalledApp> list = getAll();
        // Guards against an index entry that points past the end of the stored list.
        if (idx < 0 || idx >= list.size()) return null;

        return list.get(idx);
    }

    public static boolean isSystemApp(String id) {
        return
                "UISettings".equals(id) || "UIExplorer".equals(id) || "UIBrowser".equals(id);
    }

    public static void rebuildIndex(List<InstalledApp> list) {
        indexByPackage.clear();

        for (int i = 0; i < list.size(); i++) {
            InstalledApp app = list.get(i);
            // For a duplicate package name, the later position overwrites the earlier one.
            indexByPackage.put(app.getPackageName(), i);
        }
    }

    public static void update(String packageName, InstalledApp app) {
        List<InstalledApp> list = getAll();
        Integer idx = indexByPackage.get(packageName);

        // An unknown package is ignored rather than appended.
        if (idx != null) {
            list.set(idx, app);
            save(list, false);
        }
    }
}
