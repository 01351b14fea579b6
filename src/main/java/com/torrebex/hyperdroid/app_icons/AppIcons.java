/*
 * Resolves the drawable shown for an app package and keeps the icon-pack state in static fields
 * shared by every caller. getAppIcon drives the flow: getDrawableCache must run first because it
 * captures the PackageManager that setIconPack and the system-icon lookup use. On first use, the
 * pack named in SharedPrefs is loaded and its appfilter XML is parsed into a
 * package-to-drawable-name map. Each lookup then tries the cache, a user custom icon, the pack, a
 * saved web-app icon, the system icon and a fallback image, and caches the winner.
 */
package com.torrebex.hyperdroid.app_icons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.database.IconCustom;
import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.database.SharedPrefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppIcons {

    public static String selectedIconPackPackageName;
    private static Resources iconPackResources;
    private static LruCache<String, Drawable> drawableCache;
    /**
     * Set after the first getAppIcon call has applied the saved pack preference, so the preference
     * is read once until clearDrawableCache resets it.
     */
    private static boolean isIconsMounted = false;
    private static PackageManager packageManager;
    /**
     * Keys are package names parsed from appfilter components, values are drawable resource names
     * in the pack; null when no pack loaded.
     */
    private static Map<String, String> iconPackMappings;

    private AppIcons() {
    }

    /**
     * Mappings and resources are left as they are, but a null selected name makes getAppIcon skip
     * the pack until a pack is applied again.
     */
    public static void clearDrawableCache() {
        drawableCache = null;
        isIconsMounted = false;
        selectedIconPackPackageName = null;
    }

    public static LruCache<String, Drawable> getDrawableCache(Context context) {
        if (drawableCache == null) {
            // The heap limit in KiB divided by eight; a 256 MiB heap gives 262144 / 8 = 32768, and
            // with LruCache's default entry size of one this caps the number of cached icons.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            drawableCache = new LruCache<>(cacheSize);
        }
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return drawableCache;
    }

    /**
     * Any failure, including a PackageManager not yet set by getDrawableCache, lands in the catch
     * and leaves no pack selected.
     */
    public static void setIconPack(String packagename) {
        try {
            iconPackResources = packageManager.getResourcesForApplication(packagename);
            selectedIconPackPackageName = packagename;
            int resId = iconPackResources.getIdentifier("appfilter", "xml", packagename);
            if (resId != 0) {
                try (XmlResourceParser parser = iconPackResources.getXml(resId)) {
                    parseAppFilter(parser);
                }
            } else {
                // Thrown so that a pack without appfilter.xml goes through the same reset path as
                // a missing package.
                throw new Resources.NotFoundException("appfilter.xml not found in " + packagename);
            }
        } catch (Exception e) {
            selectedIconPackPackageName = null;
            iconPackResources = null;
            iconPackMappings = null;
        }
    }

    /**
     * Walks every event until END_DOCUMENT; when two items name the same package, the later
     * drawable replaces the earlier one.
     */
    private static void parseAppFilter(XmlResourceParser parser) throws XmlPullParserException, IOException {
        iconPackMappings = new HashMap<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component != null && drawable != null) {
                    String packageName = IconPacks.extractPackageName(component);
                    if (packageName != null) {
                        iconPackMappings.put(packageName, drawable);
                    }
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Returns a drawable for any package name; unknown packages get the bundled fallback image,
     * which is cached like any other result.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        LruCache<String, Drawable> cache = getDrawableCache(context);
        Drawable icon = null;
        if (!isIconsMounted) {
            String iconPack = SharedPrefs.getIconPack();
            // The value "system" means no icon pack, so only custom and system icons apply.
            if (!iconPack.equals("system")) {
                setIconPack(iconPack);
            }
            isIconsMounted = true;
        }

        if (cache != null) {
            icon = cache.get(packageName);
        }

        if (icon == null) {
            // Custom icons take precedence over the icon pack for the same package.
            Map<String, String> customIcons = IconCustom.getCustomIcons(context);
            if (customIcons.containsKey(packageName)) {
                icon = IconCustom.getDrawableFromPath(context, customIcons.get(packageName));
            }

            if (icon == null) {
                if (selectedIconPackPackageName != null && iconPackMappings != null) {
                    String drawableName = iconPackMappings.get(packageName);
                    if (drawableName != null) {
                        // A name listed in appfilter may not exist as a drawable in the pack;
                        // getIdentifier then returns 0 and later sources are tried.
                        int resId = iconPackResources.getIdentifier(drawableName, "drawable", selectedIconPackPackageName);
                        if (resId != 0) {
                            icon = ResourcesCompat.getDrawable(iconPackResources, resId, null);
                        }
                    }
                }
            }

            // An installed web app shows the icon saved when it was installed
            InstalledApp webApp = InstalledAppsDB.getApp(packageName);
            if (icon == null && webApp != null) icon = IconCustom.getDrawableFromPath(context, webApp.getIconPath());

            if (icon == null) {
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    icon = applicationInfo.loadIcon(packageManager);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that is not installed, such as a web-app entry without a saved
                    // icon, gets the generic executable image.
                    icon = ContextCompat.getDrawable(context, R.drawable.img_file_exe);
                }
            }

            if (cache != null && icon != null) {
                cache.put(packageName, icon);
            }
        }
        return icon;
    }

}
