/*
 * Lists installed icon packs and bridges the start menu to the icon-edit screen. Packs are found
 * by querying activities for three launcher theme intents, de-duplicated by package and placed
 * after a fixed "system" entry whose key matches the value AppIcons treats as no pack.
 * extractPackageName parses the component strings AppIcons reads from a pack's appfilter XML.
 * setIconForEdit reaches the icon settings fragment through the fragment tree and hands it the
 * selected app's data.
 */
package com.torrebex.hyperdroid.app_icons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.UISettings;
import com.torrebex.hyperdroid.settings.fragments.UIAppIcons;
import com.torrebex.hyperdroid.startmenu.StartMenuAppAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IconPacks {

    private static List<String> getInstalledPackages(PackageManager pm) {
        List<ApplicationInfo> packages = pm.getInstalledApplications(
                PackageManager.GET_META_DATA);
        List<String> packageNames = new ArrayList<>();
        for (ApplicationInfo applicationInfo : packages) {
            packageNames.add(applicationInfo.packageName);
        }
        return packageNames;
    }

    /**
     * For "ComponentInfo{com.example/com.example.Main}" start is 14 and end is the slash, giving
     * "com.example"; strings without the prefix or a slash yield null, and the input must not be
     * null.
     */
    public static String extractPackageName(String componentInfo) {
        if (componentInfo.startsWith("ComponentInfo{") && componentInfo.contains("/")) {
            int start = componentInfo.indexOf('{') + 1;
            int end = componentInfo.indexOf('/');
            return componentInfo.substring(start, end);
        }
        return null;
    }

    public static List<IconPackItem> getInstalledIconPacks(Context context) {
        List<IconPackItem> iconPacks = new ArrayList<>();
        // The "system" key is what SharedPrefs stores when no pack is chosen.
        iconPacks.add(new IconPackItem("system", "System Default",
                ContextCompat.getDrawable(context, R.drawable.img_icon_pack_default)));
        addAvailableIconPack(context, iconPacks);
        return iconPacks;
    }

    public static List<IconPackItem> getAvailableIconPacks(Context context) {
        List<IconPackItem> iconPackItems = new ArrayList<>();
        iconPackItems.add(new IconPackItem("system", "System Default",
                ContextCompat.getDrawable(context, R.drawable.img_icon_pack_default)));
        addAvailableIconPack(context, iconPackItems);
        return iconPackItems;
    }

    /**
     * Appends packs in the order found, going through the intents in array order; labels and icons
     * come from each pack's application info.
     */
    private static void addAvailableIconPack(Context context, List<IconPackItem> iconPackItems) {
        PackageManager pm = context.getPackageManager();

        Intent[] iconPackIntents = new Intent[]{
                new Intent("com.novalauncher.THEME"),
                new Intent("com.anddoes.launcher.THEME"),
                new Intent("com.actionlauncher.playstore.iconpack")
        };

        // A pack answering more than one theme intent is listed only once, under the first intent
        // that found it.
        Set<String> addedPackageNames = new HashSet<>();

        for (Intent intent : iconPackIntents) {
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
                String packageName = appInfo.packageName;

                if (!addedPackageNames.contains(packageName)) {
                    iconPackItems.add(new IconPackItem(
                            packageName,
                            appInfo.loadLabel(pm).toString(),
                            appInfo.loadIcon(pm)
                    ));
                    addedPackageNames.add(packageName);
                }
            }
        }
    }


    /**
     * Returns true only when the settings window and its icon-editing child fragment are both
     * present and the app data was passed on.
     */
    public static boolean setIconForEdit(StartMenuAppAdapter adapter, int position, FragmentManager fragmentManager) {
        try {
            // The cast fails with ClassCastException if another fragment occupies apps_window; the
            // catch below turns that into false.
            UISettings uiSettings = (UISettings) fragmentManager.findFragmentById(R.id.apps_window);
            if (uiSettings != null) {
                UIAppIcons uiAppIcons = (UIAppIcons) uiSettings.getChildFragmentManager().findFragmentById(R.id.content_frame);
                if (uiAppIcons != null) {
                    String packageName = adapter.getPackageName(position);
                    Drawable icon = adapter.getApp(position).getIcon();
                    String name = adapter.getApp(position).getName();
                    uiAppIcons.editAppIcon(packageName, name, icon);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
