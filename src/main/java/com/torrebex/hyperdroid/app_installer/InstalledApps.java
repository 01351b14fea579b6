/*
 * Stores the list of installed apps as one JSON string under the key "installed_apps" in the
 * private "InstalledAppsPrefs" preferences. Every change reads the whole list, changes it in
 * memory and writes the whole list back through updateDatabase. mountSystemApp seeds the two
 * built-in apps, Explorer and Settings, but only when the stored list is empty.
 */
package com.torrebex.hyperdroid.app_installer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InstalledApps {
    public static void mountSystemApp(Context context){
        List<InstalledApp> appList = getAllItems(context);
        // The seed runs only on an empty list, so calling this again after apps exist adds
        // nothing.
        if(appList.isEmpty()){
            appList.add(new InstalledApp("Explorer", "UIExplorer", "UIExplorer"));
            appList.add(new InstalledApp("Settings", "UISettings", "UISettings"));
            updateDatabase(context, appList);
        }
    }
    /**
     * No duplicate check is made, so adding the same urlData twice stores two entries.
     */
    public static void addItem(Context context, String appName, String urlData, String iconName){
        List<InstalledApp> appList = getAllItems(context);
        // Add the new item
        InstalledApp newItem = new InstalledApp(appName, urlData, iconName);
        appList.add(newItem);

        // Save the updated list to SharedPreferences
        updateDatabase(context, appList);
    }

    public static List<InstalledApp> getAllItems(Context context){
        SharedPreferences preferences = context.getSharedPreferences("InstalledAppsPrefs", Context.MODE_PRIVATE);
        // Load existing list
        Gson gson = new Gson();
        // When nothing is stored yet, the empty default string makes Gson return null. That case
        // is handled below.
        String appListJson = preferences.getString("installed_apps", "");
        Type appListType = new TypeToken<List<InstalledApp>>() {}.getType();
        List<InstalledApp> appList = gson.fromJson(appListJson, appListType);

        // If the loaded list is null, create a new one
        if (appList == null) {
            appList = new ArrayList<>();
        }
        // The returned list is a fresh copy, so changes to it last only after they are written
        // back through updateDatabase.
        return appList;
    }

    private static void updateDatabase(Context context, List<InstalledApp> installedApps){
        SharedPreferences preferences = context.getSharedPreferences("InstalledAppsPrefs", Context.MODE_PRIVATE);
        // Save the updated list to SharedPreferences
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String updatedAppListJson = gson.toJson(installedApps);
        editor.putString("installed_apps", updatedAppListJson);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getAllItems already sees the new list.
        editor.apply();
    }

}
