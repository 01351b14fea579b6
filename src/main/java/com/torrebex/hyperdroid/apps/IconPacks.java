/*
 * Adds the installed icon packs to the caller's list by querying activities that answer any of
 * three launcher theme intent actions. A package that answers several actions is added once, where
 * it is first found.
 */
package com.torrebex.hyperdroid.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torrebex.hyperdroid.app_icons.IconPackItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IconPacks {
    public static void loadIconPacks(Context ctx, ArrayList<IconPackItem> list) {
        PackageManager pm = ctx.getPackageManager();

        Intent[] intents = {
                new Intent("com.novalauncher.THEME"), new Intent("com.anddoes.launcher.THEME"),
                new Intent("com.actionlauncher.playstore.iconpack")
        };

        // This tracks only packages added during this call; entries already in the list are not
        // checked, and the list is not cleared.
        HashSet<String> addedPackages = new HashSet<>();

        for (Intent intent : intents) {
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
                String packageName = appInfo.packageName;

                if (!addedPackages.contains(packageName)) {
                    list.add(new IconPackItem(
                            packageName, appInfo.loadLabel(pm).toString(),
                            appInfo.loadIcon(pm)
                    ));

                    addedPackages.add(packageName);
                }
            }
        }
    }
}
