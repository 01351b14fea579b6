/*
 * Persists the center widgets as one JSON list of WidgetItem under a single preferences key,
 * through a static SharedPreferences handle that initDatabase must set before any other method
 * runs. Each change reads the full list, edits it and writes it back with apply. saveAllItems
 * rebuilds the list from the live host views, and findWidgetProviderInfo maps a stored provider
 * class name back to an installed provider's info.
 */
package com.torrebex.hyperdroid.taskbar.database;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WidgetsDatabase {
    private static SharedPreferences sharedPreferences = null;

    /**
     * Only the first call's context is used, and later calls keep the existing handle.
     */
    public static void initDatabase(Context context) {
        if (sharedPreferences == null)
            sharedPreferences = context.getSharedPreferences("WidgetPrefs", Context.MODE_PRIVATE);
    }

    public static void updateDatabase(List<WidgetItem> items) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("widget_items", gson.toJson(items));
        editor.apply();
    }

    public static List<WidgetItem> getWidgetsFromDB() {
        String json = sharedPreferences.getString("widget_items", "");
        Type type = new TypeToken<List<WidgetItem>>() {}.getType();
        Gson gson = new Gson();
        List<WidgetItem> savedList = gson.fromJson(json, type);
        // Missing data parses to null, which becomes an empty list.
        if (savedList == null) savedList = new ArrayList<>();
        return savedList;
    }

    public static void addWidgetToDB(int appWidgetId, String providerClassName, int position) {
        List<WidgetItem> widgetItems = getWidgetsFromDB();
        widgetItems.add(new WidgetItem(appWidgetId,providerClassName, position));
        updateDatabase(widgetItems);
    }

    public static void removeWidgetFromDB(int position) {
        List<WidgetItem> widgetItems = getWidgetsFromDB();
        // Removes by list index, and an index outside the list makes remove throw.
        widgetItems.remove(position);
        updateDatabase(widgetItems);
    }

    public static void saveAllItems(List<AppWidgetHostView> items) {
        List<WidgetItem> modifiedList = new ArrayList<>();
        for (int i=0 ; i<items.size(); i++) {
            AppWidgetHostView item = items.get(i);
            // Each view's index becomes its stored position, so the saved order matches the list
            // order.
            modifiedList.add(new WidgetItem(item.getAppWidgetId(),item.getAppWidgetInfo().provider.getClassName(), i));
        }
        updateDatabase(modifiedList);
    }

    public static AppWidgetProviderInfo findWidgetProviderInfo(String targetClassName,AppWidgetManager appWidgetManager) {
        List<AppWidgetProviderInfo> appWidgetProviderInfoList = appWidgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo info : appWidgetProviderInfoList)
            if (info.provider.getClassName().equals(targetClassName))  return info;
        return null;
    }
}
