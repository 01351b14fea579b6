/*
 * Looks up app icons by package name through the PackageManager and keeps them in a process-wide
 * LRU cache that is created on first use. getAppIconDrawable always calls getDrawableCache first,
 * and that call is also where the shared PackageManager is taken from the first context passed in.
 */
package com.torrebex.hyperdroid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.torrebex.hyperdroid.R;

public class AppIcons {
    private static LruCache<String, Drawable> drawableCache;
    private static PackageManager packageManager;
    private AppIcons() {

    }
    public static LruCache<String, Drawable> getDrawableCache(Context context) {
        if (drawableCache == null) {
            // The maximum heap is converted to kilobytes and one eighth of it is used as the
            // bound, so a 256 MB heap gives 262144 / 8 = 32768. LruCache counts each entry as 1
            // unless sizeOf is overridden, so this bound is applied as an entry count.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            drawableCache = new LruCache<>(cacheSize);
        }

        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }

        return drawableCache;
    }
    public static Drawable getAppIconDrawable(Context context, String packageName) {
        LruCache<String, Drawable> cache = getDrawableCache(context);
        Drawable appIcon = null;

        // Try to get the Drawable from the cache
        if (cache != null) {
            appIcon = cache.get(packageName);
        }

        // If not found in the cache, retrieve it from the system
        if (appIcon == null) {
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appIcon = appInfo.loadIcon(packageManager);

                // Cache the Drawable with the package name as the key
                if (cache != null) {
                    cache.put(packageName, appIcon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The fallback icon for an unknown package is returned without being cached, so
                // every later call for that package queries the PackageManager again.
                return ContextCompat.getDrawable(context, R.drawable.img_file_exe);
            }
        }

        return appIcon;
    }
}
