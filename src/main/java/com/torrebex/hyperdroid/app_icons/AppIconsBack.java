/*
 * Supplies application icons by package name through one process-wide memory cache, falling back
 * to a bundled drawable when the package is not installed. getAppIcon goes through
 * getDrawableCache, which lazily creates the shared cache and captures a PackageManager from the
 * first context it sees.
 */
package com.torrebex.hyperdroid.app_icons;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.core.content.ContextCompat;

import com.torrebex.hyperdroid.R;

public class AppIconsBack {

    /**
     * Shared by all callers for the life of the process and created only on first use.
     */
    private static LruCache<String, Drawable> drawableCache;
    private static PackageManager packageManager;

    private AppIconsBack() {
        // Private constructor to prevent instantiation
    }

    public static LruCache<String, Drawable> getDrawableCache(Context context) {
        if (drawableCache == null) {
            // Heap limit in kilobytes, so a 256 MB heap gives 262144 and a cache size of 32768.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            drawableCache = new LruCache<>(cacheSize);
        }
        // Only the first context passed in supplies the manager, and getAppIcon relies on this
        // call having set it.
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return drawableCache;
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        LruCache<String, Drawable> cache = getDrawableCache(context);
        Drawable icon = null;

        if (cache != null) {
            icon = cache.get(packageName);
        }

        // A cache miss loads the icon from the package's application info and stores it under the
        // package name.
        if (icon == null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                icon = applicationInfo.loadIcon(packageManager);
                if (cache != null) {
                    cache.put(packageName, icon);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The fallback is not cached, so an unknown package is looked up again on every
                // call.
                icon = ContextCompat.getDrawable(context, R.drawable.img_file_exe);
            }
        }
        return icon;
    }

}
