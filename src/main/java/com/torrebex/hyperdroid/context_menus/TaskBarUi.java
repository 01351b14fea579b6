/*
 * Builds and shows a popup menu for the taskbar entry at a given adapter position, then sends the
 * chosen item back to the adapter, the activity interface or LauncherApps. Open and Rearrange sit
 * in groups 0 and 1, and App settings and Unpin share group 2. On Android O and later, when this
 * app is the default launcher, the package's dynamic, manifest and pinned shortcuts are placed
 * between them in group 3, with icons scaled to a 24dp square. The click listener tells shortcuts
 * apart by group id and starts the matching entry from the list captured at build time. The two
 * built-in UI entries can't open system settings or be unpinned.
 */
package com.torrebex.hyperdroid.context_menus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.PopupMenu;

import androidx.core.view.MenuCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.variables.Global;

import java.util.List;
import java.util.Objects;

public class TaskBarUi {

    public static void openAppsMenu(
            Context context,
            View anchorView,
            TaskBarAdapter taskBarAdapter,
            int position,
            MainActivityInterface mai
    ){
        PopupMenu taskBarMenu = new PopupMenu(context, anchorView, Gravity.CENTER_HORIZONTAL);
        Menu menu = taskBarMenu.getMenu();

        String packageName = taskBarAdapter.getPackageName(position);
        menu.add(0, R.id.action_open, 0, ContextMenu.Open)
                .setIcon(R.drawable.ic_menu_blank_20_regular);
        menu.add(1, R.id.action_rearrange, 1, ContextMenu.Rearrange)
                .setIcon(R.drawable.ic_menu_arrow_rearrange_20_regular);
        // Running order value for the items after the first two, so shortcuts land between
        // Rearrange and the settings group; e.g. with three shortcuts they take orders 2, 3 and 4,
        // settings gets 5 and unpin 6.
        int index = 2;
        List<ShortcutInfo> shortcuts = null;

        // Without O or default-launcher status no query runs, shortcuts stays null and only the
        // four fixed items appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Global.IS_DEFAULT_LAUNCHER) {
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // Only the current profile's shortcuts are queried.
            UserHandle user = android.os.Process.myUserHandle();
            if (launcherApps != null){
                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
                query.setPackage(packageName);
                query.setQueryFlags(
                        LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC |
                                LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST |
                                LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED
                );
                shortcuts = launcherApps.getShortcuts(query, user);
                if (shortcuts != null && !shortcuts.isEmpty()) {
                    int iconSize = context.getResources().getDimensionPixelSize(R.dimen.ui_24dp);
                    for (ShortcutInfo shortcutInfo : shortcuts) {
                        Drawable drawable = null;
                        try {
                            drawable = launcherApps.getShortcutIconDrawable(
                                    shortcutInfo,
                                    context.getResources().getDisplayMetrics().densityDpi
                            );
                            // iconBitmap gives null for drawables that are neither bitmap nor
                            // adaptive icons, and then the unscaled drawable is kept as is.
                            Bitmap bitmap = iconBitmap(drawable);
                            if (bitmap != null){
                                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
                                // createScaledBitmap may hand back the same object when the size
                                // already matches, so recycling only a replaced bitmap keeps the
                                // one being shown alive.
                                if (scaled != bitmap && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                drawable = new BitmapDrawable(context.getResources(), scaled);
                            }
                        } catch (Exception e) {
                            // The item is still added: with no icon if loading threw, or with the
                            // unscaled drawable if only the conversion or scaling threw.
                            Log.e("ShortcutError", "Error loading shortcut icon", e);
                        }
                        // Shortcut items use their position in the shortcut list as id
                        int id = shortcuts.indexOf(shortcutInfo);
                        // Group 3 is what the click listener uses to route these items to
                        // startShortcut.
                        MenuItem shortcutMenuItem = menu.add(3, id, index++, shortcutInfo.getShortLabel());
                        if (drawable != null) {
                            shortcutMenuItem.setIcon(drawable);
                        }
                    }
                }
            }
        }

        // Settings and Unpin share group 2, so a divider separates them from the shortcut group.
        menu.add(2, R.id.action_settings, index++, ContextMenu.App_settings).setIcon(R.drawable.ic_menu_settings_20_regular);
        menu.add(2, R.id.action_unpin, index, ContextMenu.Unpin_from_taskbar).setIcon(R.drawable.ic_menu_pin_off_20_regular);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            MenuCompat.setGroupDividerEnabled(menu, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) taskBarMenu.setForceShowIcon(true);
        // Effectively final copy for the lambda; it is null only when no shortcut items were
        // added, so the group-3 branch never reads it then.
        final List<ShortcutInfo> appShortcuts = shortcuts;
        taskBarMenu.setOnMenuItemClickListener(item -> {
            // The item id is the shortcut's index in appShortcuts, as set when the item was added.
            if (item.getGroupId() == 3) {
                try {
                    ((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                            .startShortcut(appShortcuts.get(item.getItemId()), null, null);
                } catch (ActivityNotFoundException | IllegalStateException e) {
                    // A shortcut the app has disabled or removed
                    Toast.makeText(context, R.string.device_packagemanager_err1, Toast.LENGTH_SHORT).show();
                }
            } else if (item.getItemId() == R.id.action_open) {
                mai.openTaskBarApp(position);
            } else if (item.getItemId() == R.id.action_rearrange) {
                mai.toggleTaskBarReArrangeUI(true);
            } else {
                // These two names mark built-in UI entries, which get a toast instead of the
                // settings screen or removal.
                boolean isUIApp = Objects.equals(packageName, "UISettings") ||
                        Objects.equals(packageName, "UIExplorer");
                if (item.getItemId() == R.id.action_settings) {
                    if (isUIApp) {
                        Toast.makeText(context, "UI System App", Toast.LENGTH_SHORT).show();
                    } else {
                        Apps.openAppSettings(context, packageName);
                    }
                } else if (item.getItemId() == R.id.action_unpin) {
                    if (isUIApp) {
                        Toast.makeText(context, ContextMenu.Unpin_restricted, Toast.LENGTH_SHORT).show();
                    } else {
                        taskBarAdapter.removeItem(position);
                    }
                }
            }
            return false;
        });
        taskBarMenu.show();
    }

    /**
     * Returns a BitmapDrawable's own bitmap, renders an adaptive icon at its intrinsic size, and
     * returns null for anything else, including null.
     */
    private static Bitmap iconBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable){
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable){
            return drawableToBitmap((AdaptiveIconDrawable) drawable);
        }
        return null;
    }

    /**
     * Draws the drawable onto a new ARGB_8888 bitmap of its intrinsic size; a drawable reporting
     * no intrinsic size (-1) makes createBitmap throw, which the caller's catch absorbs.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without bounds the drawable would draw into an empty rect and leave the bitmap
            // blank.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
