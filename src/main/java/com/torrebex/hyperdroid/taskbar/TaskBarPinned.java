/*
 * Keeps the taskbar's pinned apps in step between an in-memory list shown by an adapter and a JSON
 * array of package-name and position records stored under the "taskbar_apps" key of the private
 * "TaskbarPrefs" preferences. Adding appends to both the list and the stored array, and removing
 * deletes the same index from both. saveAllItems rewrites the stored array from the list order,
 * for example after a rearrange. Because removal works by index on both sides, the stored array
 * must keep entries in the same order as the in-memory list.
 */
package com.torrebex.hyperdroid.taskbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TaskBarPinned {

    /**
     * Duplicates are found by package name in the in-memory list only, and a repeat shows a toast
     * and changes nothing. The new entry's position is its last index, so with three apps already
     * pinned it is stored with position 3.
     */
    public static void addItem(Context context, String packageName, Drawable icon, TaskBarAdapter adapter, List<TaskBarApp> taskBarAppsList) {
        if (!isAppInTaskBar(taskBarAppsList, packageName)) {
            taskBarAppsList.add(new TaskBarApp(packageName, icon));
            adapter.notifyItemInserted(taskBarAppsList.size() - 1);

            // The stored array is read back and appended to rather than rebuilt, so position
            // values already stored keep the values they had.
            List<TaskBarPinItem> taskbarItems = getItems(context);
            taskbarItems.add(new TaskBarPinItem(packageName, taskBarAppsList.size() - 1));
            SharedPreferences preferences = context.getSharedPreferences("TaskbarPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Gson gson = new Gson();
            String taskbarItemsJson = gson.toJson(taskbarItems);
            editor.putString("taskbar_apps", taskbarItemsJson);
            editor.apply();
        } else {
            Toast.makeText(context, "Already exist in taskbar", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isAppInTaskBar(List<TaskBarApp> taskBarAppsList, String packageName) {
        for (TaskBarApp item : taskBarAppsList) {
            if (item.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Positions are regenerated from the list order, so after a drag from [a,b,c] to [c,a,b] the
     * stored records become c:0, a:1, b:2.
     */
    public static void saveAllItems(Context context, List<TaskBarApp> taskBarAppsList) {
        List<TaskBarPinItem> taskBarPinItemList = new ArrayList<>();
        for (int i = 0; i < taskBarAppsList.size(); i++) {
            TaskBarApp data = taskBarAppsList.get(i);
            taskBarPinItemList.add(new TaskBarPinItem(data.getPackageName(), i));
        }
        SharedPreferences preferences = context.getSharedPreferences("TaskbarPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String taskbarItemsJson = gson.toJson(taskBarPinItemList);
        editor.putString("taskbar_apps", taskbarItemsJson);
        editor.apply();
    }
    public static List<TaskBarPinItem> getItems(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("TaskbarPrefs", Context.MODE_PRIVATE);
        String taskbarItemsJson = preferences.getString("taskbar_apps", "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<TaskBarPinItem>>() {}.getType();
        List<TaskBarPinItem> taskbarPinItems = gson.fromJson(taskbarItemsJson, type);
        // When nothing is stored, parsing yields null, which is replaced by an empty mutable list
        // so callers such as addItem can append to it.
        return taskbarPinItems != null ? taskbarPinItems : new ArrayList<>();
    }
    private static void updateDatabase(Context context, List<TaskBarPinItem> taskbarPinItems) {
        SharedPreferences preferences = context.getSharedPreferences("TaskbarPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String taskbarItemsJson = gson.toJson(taskbarPinItems);
        editor.putString("taskbar_apps", taskbarItemsJson);
        editor.apply();
    }
    /**
     * The index must be valid for both the in-memory list and the stored array. The adapter is
     * notified before the stored copy is rewritten.
     */
    public static void removeItem(Context context, int index, TaskBarAdapter adapter, List<TaskBarApp> taskBarAppsList) {
        taskBarAppsList.remove(index);
        adapter.notifyItemRemoved(index);

        List<TaskBarPinItem> taskbarPinItems = getItems(context);
        taskbarPinItems.remove(index);
        updateDatabase(context, taskbarPinItems);
    }
}
