/*
 * Fills the taskbar with pinned apps and adds an optional search button. mountApps appends one
 * TaskBarApp per pinned item to the caller's list. It uses bundled drawables for the two built-in
 * entries and the installed app's icon for the rest. When nothing is pinned, it seeds the two
 * built-ins and saves them as the pinned set. mountSearchApp inserts a search view into the
 * taskbar layout, in landscape only.
 */
package com.torrebex.hyperdroid.taskbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.SearchBoxClickInterface;
import com.torrebex.hyperdroid.utils.AppIcons;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskBarMountApps {



    public static void mountApps(Context context, Resources resources, List<TaskBarApp> taskBarData){
        List<TaskBarPinItem> mData = TaskBarPinned.getItems(context);
        if (mData.isEmpty()) {
            taskBarData.add(new TaskBarApp("UIExplorer", ResourcesCompat.getDrawable(resources, R.drawable.img_explorer, null)));
            taskBarData.add(new TaskBarApp("UISettings", ResourcesCompat.getDrawable(resources, R.drawable.img_settings, null)));

            // Saves everything in taskBarData, including entries the caller added beforehand, so
            // those become pinned too.
            TaskBarPinned.saveAllItems(context, taskBarData);

        } else {
            // Loads Default System Apps
            Map<String, Integer> defaultApps = new HashMap<>();
            defaultApps.put("UIExplorer", R.drawable.img_explorer);
            defaultApps.put("UISettings", R.drawable.img_settings);

            Set<String> systemApps = defaultApps.keySet();

            for (TaskBarPinItem item : mData) {
                String packageName = item.getPackageName();

                if (systemApps.contains(packageName)) {
                    Drawable systemAppIcon = ResourcesCompat.getDrawable(resources, defaultApps.get(packageName), null);
                    taskBarData.add(new TaskBarApp(packageName, systemAppIcon));
                } else {
                    Drawable appIcon = AppIcons.getAppIconDrawable(context, packageName);
                    taskBarData.add(new TaskBarApp(packageName, appIcon));
                }

            }
        }
    }

    public static void mountSearchApp(Context context, int orientation, LinearLayout taskbar, SearchBoxClickInterface searchBoxClickListener){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int searchStyle = SharedPrefs.getTaskBarSearchAppType(context);

            View searchView = null;

            // Style 1 inflates an icon and style 2 an icon with a label; any other value adds no
            // search view.
            if (searchStyle == 1) {
                searchView = layoutInflater.inflate(R.layout.taskbar_search_icon, taskbar, false);
            } else if (searchStyle == 2) {
                searchView = layoutInflater.inflate(R.layout.taskbar_search_icon_n_label, taskbar, false);
            }

            if (searchView != null) {
                searchView.setOnClickListener(v -> {
                    if (searchBoxClickListener != null) {
                        searchBoxClickListener.onSearchBoxClicked();
                    }
                });
                // Inflating with attachToRoot false requires this explicit add. Index 1 places the
                // view after the taskbar's first child, so the taskbar must already hold at least
                // one child.
                taskbar.addView(searchView, 1);
            }
        }
    }
}
