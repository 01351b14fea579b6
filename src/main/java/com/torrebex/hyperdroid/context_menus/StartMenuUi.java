/*
 * Shows the start menu's three popups: the app sort picker, the power button menu and the per-app
 * context menu. Each builds its items, forces icons on API 29+, and acts through
 * MainActivityInterface, SharedPrefs, Apps or the taskbar adapter when an item is clicked. The app
 * menu's desktop shortcut uses type 1 with the package name as data, the same type DesktopUi
 * checks when fetching an app icon.
 */
package com.torrebex.hyperdroid.context_menus;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.view.MenuCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.startmenu.StartMenuAppAdapter;
import com.torrebex.hyperdroid.startmenu.StartMenuApp;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.variables.Global;

public class StartMenuUi {

    public static void showSortMenu(Context mContext, View appsSortImage, MainActivityInterface mainInterface) {
        PopupMenu popup = new PopupMenu(mContext, appsSortImage);

        Menu menu = popup.getMenu();
        // The checkmark shows the current Global.STARTMENU_APP_ORDER, where 0 is Default, 1 is A-Z
        // and 2 is Z-A. Each item's order argument equals that code.
        menu.add(0, R.id.action_sort_default, 0, "Default")
                .setIcon(Global.STARTMENU_APP_ORDER == 0 ? R.drawable.ic_menu_checkmark_20_filled : R.drawable.ic_menu_blank_20_regular);
        menu.add(0, R.id.action_sort_asc, 1, "A-Z")
                .setIcon(Global.STARTMENU_APP_ORDER == 1 ? R.drawable.ic_menu_checkmark_20_filled : R.drawable.ic_menu_blank_20_regular);
        menu.add(0, R.id.action_sort_desc, 2, "Z-A")
                .setIcon(Global.STARTMENU_APP_ORDER == 2 ? R.drawable.ic_menu_checkmark_20_filled : R.drawable.ic_menu_blank_20_regular);

        popup.setGravity(Gravity.END);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

        // on menu item click
        popup.setOnMenuItemClickListener(menuItem -> {
            // The clicked item's menu order doubles as the sort code: tapping A-Z yields 1, which
            // is both saved and applied. Changing an item's order argument therefore changes the
            // stored value.
            int order = menuItem.getOrder();
            SharedPrefs.saveStartMenuAppsOrder(order);
            mainInterface.setStartMenuAppsOrder(order);
            return true;
        });
        popup.show();
    }

    public static void openPowerMenu(Context context, View view_powerBtn) {

        // The items come from an XML menu resource inflated under the UIContextMenu theme wrapper.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.UIContextMenu);
        PopupMenu popup = new PopupMenu(wrapper, view_powerBtn);
        popup.getMenuInflater().inflate(R.menu.start_menu_power_btn, popup.getMenu());

        popup.setGravity(Gravity.END);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

        // on menu item click
        popup.setOnMenuItemClickListener(menuItem -> {

            // The context must implement MainActivityInterface, or this cast throws
            // ClassCastException on any click. Items other than restart and settings do nothing.
            MainActivityInterface mainInterface = (MainActivityInterface) context;
            if (menuItem.getItemId() == R.id.btn_power_app_restart) {
                // hyperDroid Restart
                mainInterface.restartWindows();
            } else if (menuItem.getItemId() == R.id.btn_power_settings) {
                // Settings
                mainInterface.openUIApp("UISettings", String.valueOf(Const.PERSONALIZE__STARTMENU_INDEX));
            }
            return true;
        });
        popup.show();

    }

    public static void openAppsMenu(
            Context mContext,
            View view,
            StartMenuAppAdapter startMenuAdapter,
            TaskBarAdapter taskBarAdapter,
            int position,
            MainActivityInterface mainInterface
    ) {

        // Start Menu App (Context Menu)
        PopupMenu popup = new PopupMenu(mContext, view, Gravity.CENTER_VERTICAL);

        Menu menu = popup.getMenu();
        menu.add(0, R.id.action_open, 0, ContextMenu.Open)
                .setIcon(R.drawable.ic_menu_blank_20_regular);
        menu.add(0, R.id.action_pin_to_taskbar, 1, ContextMenu.Pin_to_taskbar)
                .setIcon(R.drawable.ic_menu_pin_20_regular);
        menu.add(1, R.id.action_settings, 2, ContextMenu.App_settings)
                .setIcon(R.drawable.ic_menu_settings_20_regular);

        menu.add(2, R.id.action_add_to_desktop, 3, ContextMenu.Add_to_desktop)
                .setIcon(R.drawable.ic_menu_add_desktop_20_regular);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            MenuCompat.setGroupDividerEnabled(menu, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

        // on menu item click
        popup.setOnMenuItemClickListener(menuItem -> {
            // The app is fetched from the adapter at click time, using the position captured when
            // the menu was opened.
            StartMenuApp appItem = startMenuAdapter.getApp(position);

            if (menuItem.getItemId() == R.id.action_open) {
                // Open
                Apps.openApp(mContext, appItem.getPackageName());
            }
            // Settings
            else if (menuItem.getItemId() == R.id.action_settings) {
                // launcher app setting
                Apps.openAppSettings(mContext, appItem.getPackageName());
            }
            // Pin to taskBar
            else if (menuItem.getItemId() == R.id.action_pin_to_taskbar) {
                // Launcher add to taskBar
                taskBarAdapter.saveItem(appItem.getPackageName());
            }
            // Desktop (shortcut)
            else if (menuItem.getItemId() == R.id.action_add_to_desktop) {
                // Type 1 marks the shortcut as an app, and the package name becomes its data.
                // DesktopUi's delete dialog reads that data back to load the app icon.
                mainInterface.addDesktopFile(appItem.getName(), 1, appItem.getPackageName());
            }
            return false;
        });
        popup.show();

    }
}
