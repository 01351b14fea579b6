/*
 * Stores the taskbar's pinned apps as one JSON list in SharedPreferences. Each write reads the
 * whole list with getAllItems, changes it, and rewrites it through updateDatabase, which saves
 * asynchronously with apply. Entries pair a package name with a position: saveAllItems renumbers
 * them by list order, while addItem keeps whatever position the caller passes.
 */
package com.torrebex.hyperdroid.taskbar.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrebex.hyperdroid.taskbar.TaskBarItem;
import com.torrebex.hyperdroid.taskbar.TaskBarItemPins;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaskBarDatabase {

    private static void updateDatabase(Context context,List<TaskBarItemPins> items) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TaskbarPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("taskbar_apps", gson.toJson(items));
        editor.apply();
    }

    public static void addItem(Context context,String packageName,int position) {
        List<TaskBarItemPins> items = getAllItems(context);
        items.add(new TaskBarItemPins(packageName, position));
        updateDatabase(context,items);
    }

    /**
     * Position comes from list order and replaces everything stored before, so [A, B, C] is saved
     * as A at 0, B at 1 and C at 2.
     */
    public static void saveAllItems(Context context,List<TaskBarItem> items) {
        List<TaskBarItemPins> modifiedList = new ArrayList<>();
        for (int i=0 ; i<items.size(); i++) {
            TaskBarItem item = items.get(i);
            modifiedList.add(new TaskBarItemPins(item.getPackageName(), i));
        }
        updateDatabase(context,modifiedList);
    }

    public static List<TaskBarItemPins> getAllItems(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TaskbarPrefs", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("taskbar_apps", "");
        Type type = new TypeToken<List<TaskBarItemPins>>() {}.getType();
        Gson gson = new Gson();
        List<TaskBarItemPins> savedList = gson.fromJson(json, type);
        // With no stored key the default string parses to null, so an empty list is returned
        // instead.
        if (savedList == null) savedList = new ArrayList<>();
        return savedList;
    }

    public static void removeItem(Context context,int position) {
        List<TaskBarItemPins> items = getAllItems(context);
        // Removes by list index, not by matching the stored position field, and an index outside
        // the list makes remove throw.
        items.remove(position);
        updateDatabase(context,items);
    }

}
