package com.torrebex.hyperdroid.apps;

import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.Filter;

import com.torrebex.hyperdroid.app_installer.InstalledApp;
import com.torrebex.hyperdroid.apps.database.InstalledAppsDB;
import com.torrebex.hyperdroid.desktop.DesktopItem;
import com.torrebex.hyperdroid.desktop.DesktopItemAdapter;
import com.torrebex.hyperdroid.desktop.DesktopItemOperations;
import com.torrebex.hyperdroid.startmenu.StartMenuAppAdapter;
import com.torrebex.hyperdroid.startmenu.StartMenuApp;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gestiona la instalación y desinstalación de aplicaciones y actualiza el conjunto de datos de las aplicaciones en todos los componentes de la IU correspondientes.
 */
public class Installer {

    /**
     * Desinstala una aplicación y actualiza todos los componentes de la IU
     * para poder eliminar todos los accesos directos de la app.
     *
     * @param packageName Package name de la app a desinstalar.
     * @param startMenu   Adapter del menú de inicio desde donde eliminar la app.
     * @param taskBar     Adapter de la barra de tareas desde donde eliminar la app.
     * @param desktop     Adapter del escritorio desde donde eliminar la app.
     * @param isUninstall true si también se debe eliminar de la base de datos de apps instaladas.
     */
    public static void uninstallApp(String packageName, StartMenuAppAdapter startMenu, TaskBarAdapter taskBar, DesktopItemAdapter desktop, boolean isUninstall) {
        //-----------------------------------------------------------------------------------------
        // Eliminar del StartMenu.
        if (startMenu != null) {
            // The static package index is cleared together with the list, so lookups by package no
            // longer find the removed app.
            StartMenuAppAdapter.itemsByPackage.remove(packageName);
            List<StartMenuApp> items = startMenu.items;
            for (Iterator<StartMenuApp> iterator = items.iterator(); iterator.hasNext(); ) {
                StartMenuApp item = iterator.next();
                if (item.getPackageName().equals(packageName)) {
                    iterator.remove();
                    // Only the first matching entry is removed. This assumes one start menu entry
                    // per package.
                    break;
                }
            }
            Filter filter = startMenu.filter;
            if (filter != null) {
                // Re-running the filter refreshes the visible list. Without a filter, the visible
                // list is rebuilt from items by hand and the adapter is notified.
                filter.filter("");
            } else {
                ArrayList<StartMenuApp> filtered = startMenu.filteredItems;
                filtered.clear();
                filtered.addAll(items);
                startMenu.notifyDataSetChanged();
            }
        }
        //-----------------------------------------------------------------------------------------
        // Eliminar de la TaskBar.
        if (taskBar != null) taskBar.removeApp(packageName);
        //-----------------------------------------------------------------------------------------
        // Eliminar del Desktop.
        if (desktop != null) {
            List<DesktopItem> desktopItems = desktop.items;
            // The loop walks from the end so that, if dismissing removes the item at i, the lower
            // indexes still to be visited do not shift.
            for (int i = desktopItems.size(); --i >= 0; ) {
                DesktopItem item = desktopItems.get(i);
                // Calling equals on packageName tolerates items whose data is null.
                if (packageName.equals(item.getData()))
                    desktop.onItemDismiss(i);
            }
            // The desktop is saved once after the loop, even when no item matched.
            DesktopItemOperations.saveAllItems(desktopItems);
        }
        //-----------------------------------------------------------------------------------------
        // Eliminar del caché de los iconos empaquetados.
        LruCache<String, Drawable> cache = AppIcons.iconCache;
        // The cache may be null, so the entry is removed only if the cache exists. Removing it
        // keeps an old icon from being served for this package.
        if (cache != null) cache.remove(packageName);
        //-----------------------------------------------------------------------------------------
        // Eliminar de la base de datos de apps instaladas.
        if (isUninstall) {
            List<InstalledApp> installedApps = InstalledAppsDB.getAll();
            // The stored index must match the position of the app in the list returned by getAll.
            Integer index = InstalledAppsDB.indexByPackage.get(packageName);
            if (index != null) {
                // intValue() selects remove(int) by position. Passing the Integer itself would
                // call remove(Object) and search for an equal element instead.
                installedApps.remove(index.intValue());
                // The database is saved only when the package was found.
                InstalledAppsDB.save(installedApps, true);
            }
        }
        //-----------------------------------------------------------------------------------------
    }
}
