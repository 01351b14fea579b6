/*
 * Resolves a Drawable for an app key and caches results in a memory-bounded LruCache. getIcon
 * reads iconCache and packageManager, which initCache sets, so initCache must run first. On the
 * first lookup, getIcon loads the icon pack chosen in SharedPrefs and its appfilter mapping
 * through parseAppFilter; every later lookup reuses that shared state. An uncached key is tried in
 * this order: a built-in drawable for the UI keys, an icon file stored in AppDataDB, the icon
 * pack's drawable, the installed app's own icon, and finally a fixed drawable when the package is
 * not installed.
 */
package com.torrebex.hyperdroid.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.torrebex.hyperdroid.apps.database.AppDataDB;
import com.torrebex.hyperdroid.apps.database.AppDataDBItem;
import com.torrebex.hyperdroid.database.SharedPrefs;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppIcons {
    /**
     * Entries are weighed in KiB by the sizeOf override in initCache, so the cache limit is also
     * in KiB.
     */
    public static LruCache<String, Drawable> iconCache;
    public static PackageManager packageManager;

    public static Resources iconPackResources = null;
    public static String iconPackPackage = null;
    public static HashMap<String, String> appFilterMap;

    /**
     * Once true, the pack preference is not read again, so a changed pack only takes effect if
     * this flag is reset.
     */
    public static boolean iconPackLoaded = false;

    public static Drawable getIcon(Context context, String packageName) {
        // The selected icon pack is loaded lazily on the first lookup
        if (!iconPackLoaded) {
            // The value "system" means no icon pack, and the pack-loading step is skipped.
            String iconPackPkg = SharedPrefs.prefs.getString("system_icon_pack", "system");
            if (!iconPackPkg.equals("system")) {
                try {
                    iconPackResources = packageManager.getResourcesForApplication(iconPackPkg);
                    iconPackPackage = iconPackPkg;

                    // getIdentifier returns 0 when the resource is absent, so the throw sends
                    // control to the catch, which clears the pack state.
                    int xmlId = iconPackResources.getIdentifier("appfilter", "xml", iconPackPackage);
                    if (xmlId == 0) {
                        throw new Resources.NotFoundException("appfilter.xml not found in " + iconPackPackage);
                    }

                    try (XmlResourceParser parser = iconPackResources.getXml(xmlId)) {
                        parseAppFilter(parser);
                    }

                } catch (Exception e) {
                    // Clearing all three fields makes the pack check in the lookup fail, so a pack
                    // that failed to load is skipped on every lookup.
                    iconPackPackage = null;
                    iconPackResources = null;
                    appFilterMap = null;
                }
            }
            // This is set even after a failed load, so a broken pack is not retried on each call.
            iconPackLoaded = true;
        }

        // Only non-null icons are stored, so a key that produced no icon is looked up again on the
        // next call.
        Drawable icon = iconCache.get(packageName);
        if (icon == null) {
            Context appContext = context.getApplicationContext();

            switch (packageName) {
                case "UIExplorer":
                    icon = ContextCompat.getDrawable(appContext, 2131231056); break;
                case "UISettings":
                    icon = ContextCompat.getDrawable(appContext, 2131231074); break;
                case "UIImage":
                    icon = ContextCompat.getDrawable(appContext, 2131231070); break;
                case "UIInstaller":
                    icon = ContextCompat.getDrawable(appContext, 2131231057); break;
                case "UINotepad":
                    icon = ContextCompat.getDrawable(appContext, 2131231067); break;
                case "UIMusic":
                    icon = ContextCompat.getDrawable(appContext, 2131231061); break;
                case "UIVideo":
                    icon = ContextCompat.getDrawable(appContext, 2131231060); break;
            }

            // An icon file stored for the key is used before the pack, so stored icons override
            // pack icons.
            if (icon == null) {
                AppDataDBItem item = AppDataDB.items.get(packageName);

                if (item != null) {
                    String path = item.iconPath;
                    if (path != null) {
                        try {
                            File f = new File(path);
                            if (f.exists()) {
                                // decodeFile returns null for files that are not decodable images,
                                // which leaves icon null and falls through to the next source.
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                if (bitmap != null) icon = new BitmapDrawable(appContext.getResources(), bitmap);
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }

            // The pack is consulted only after built-in and stored icons have failed, and only for
            // packages listed in appfilter.
            if (icon == null && iconPackPackage != null && appFilterMap != null) {
                String drawableName = appFilterMap.get(packageName);
                if (drawableName != null) {
                    int drawableId = iconPackResources.getIdentifier(drawableName, "drawable", iconPackPackage);
                    if (drawableId != 0) {
                        icon = ResourcesCompat.getDrawable(iconPackResources, drawableId, null);
                    }
                }
            }

            if (icon == null) {
                try {
                    // Throws NameNotFoundException when no package has this name, for example a
                    // key that is neither built in nor installed.
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    icon = appInfo.loadIcon(packageManager);
                } catch (PackageManager.NameNotFoundException e) {
                    icon = ContextCompat.getDrawable(context.getApplicationContext(), 2131231089);
                }
            }

            if (icon != null) {
                iconCache.put(packageName, icon);
            }
        }

        return icon;
    }

    public static void initCache(Context context) {
        // maxMemory is in bytes, so dividing by 1024 gives KiB; with a 256 MiB heap, that is
        // 262144 KiB, and the cache gets 32768 KiB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        iconCache = new LruCache<String, Drawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, Drawable drawable) {
                // A 192x192 ARGB_8888 bitmap is 147456 bytes, so it counts as 144 KiB; a drawable
                // that is not a bitmap counts as a flat 10 KiB.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    return bitmap != null ? bitmap.getByteCount() / 1024 : 0;
                }
                return 10;
            }
        };
        // An already set PackageManager is kept when initCache runs again.
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
    }

    public static void parseAppFilter(XmlResourceParser parser) throws IOException, XmlPullParserException {
        // Each parse replaces the whole map, so no entries from a previous pack remain.
        appFilterMap = new HashMap<>();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // When several items name the same package, the later item overwrites the earlier one,
            // so the last entry in the file wins.
            if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                String component = parser.getAttributeValue(null, "component");
                String drawable = parser.getAttributeValue(null, "drawable");
                if (component != null && drawable != null) {
                    String packageName = null;
                    // component format: ComponentInfo{com.example.app/com.example.app.MainActivity}
                    if (component.startsWith("ComponentInfo{") && component.contains("/")) {
                        // For ComponentInfo{com.example.app/...}, the brace is at index 13, so
                        // start is 14 and the substring ends at the slash, which yields
                        // com.example.app.
                        int start = component.indexOf('{') + 1;
                        int end = component.indexOf('/');
                        packageName = component.substring(start, end);
                    }
                    if (packageName != null) {
                        appFilterMap.put(packageName, drawable);
                    }
                }
            }
            eventType = parser.next();
        }
    }
}
