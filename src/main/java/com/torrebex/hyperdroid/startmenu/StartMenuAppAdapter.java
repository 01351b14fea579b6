package com.torrebex.hyperdroid.startmenu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start menu's app grid: the launchable apps of the device, shown in the order set
 * (0 default, 1 A-Z, 2 Z-A).
 */
public class StartMenuAppAdapter extends BaseAdapter {

    // Labels and items of the listed apps by package name
    public static final ConcurrentHashMap<String, String> appLabels = new ConcurrentHashMap<>();
    public static final Map<String, StartMenuApp> itemsByPackage = new ConcurrentHashMap<>();

    private final LayoutInflater inflater;
    // All apps in the default order, and the apps shown
    public final List<StartMenuApp> items = new ArrayList<>();
    public final ArrayList<StartMenuApp> filteredItems = new ArrayList<>();
    // The grid is not filtered (the search has its own list): apps.Installer then refreshes filteredItems itself
    public Filter filter;

    public StartMenuAppAdapter(Context context, int order) {
        inflater = LayoutInflater.from(context);

        PackageManager pm = context.getPackageManager();
        Set<String> listed = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            // One item a package, and not this launcher
            if (packageName.equals(context.getPackageName()) || !listed.add(packageName))
                continue;
            add(info.loadLabel(pm).toString(), packageName, AppIcons.getAppIcon(context, packageName));
        }
        // Installed web apps, opened in their own window by apps.intents.Apps
        for (InstalledApp webApp : InstalledAppsDB.getAll()) {
            add(webApp.getName(), webApp.getPackageName(), AppIcons.getAppIcon(context, webApp.getPackageName()));
        }
        setOrder(order);
    }

    /** Lists an app in the grid and in the lookups by package; setOrder shows it. */
    public StartMenuApp add(String label, String packageName, Drawable icon) {
        StartMenuApp app = new StartMenuApp(label, packageName, icon);
        appLabels.put(packageName, label);
        itemsByPackage.put(packageName, app);
        items.add(app);
        return app;
    }

    public void setOrder(int order) {
        filteredItems.clear();
        filteredItems.addAll(items);
        Comparator<StartMenuApp> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        if (order == 1) {
            filteredItems.sort(byName);
        } else if (order == 2) {
            filteredItems.sort(byName.reversed());
        }
        notifyDataSetChanged();
    }

    public StartMenuApp getApp(int position) {
        return filteredItems.get(position);
    }

    public String getPackageName(int position) {
        return filteredItems.get(position).getPackageName();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.start_menu_app_item, parent, false);
        StartMenuApp app = filteredItems.get(position);
        ((TextView) view.findViewById(R.id.title)).setText(app.getName());
        ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(app.getIcon());
        return view;
    }
}
