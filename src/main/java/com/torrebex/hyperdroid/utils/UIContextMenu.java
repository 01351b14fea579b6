/*
 * Builds and shows popup menus for taskbar items, start menu apps and desktop items, and runs the
 * action chosen from each. Each method wraps the context in a menu style, adds items whose group
 * ids decide where dividers fall, and installs a click listener. The listener casts the same
 * context to MainActivityInterface and looks up the clicked entry by itemIndex in the list that
 * was passed in. The entry is read when a menu item is clicked, not when the menu is built.
 * Actions go either to the activity interface or to the Apps and TaskBarPinned helpers.
 */
package com.torrebex.hyperdroid.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;
import android.widget.PopupMenu;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.MenuCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.FileExtensions;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.components.UIDialogNative;
import com.torrebex.hyperdroid.components.UIDialogProperties;
import com.torrebex.hyperdroid.desktop.DesktopItem;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.startmenu.StartMenuApp;
import com.torrebex.hyperdroid.taskbar.TaskBarAdapter;
import com.torrebex.hyperdroid.taskbar.TaskBarApp;
import com.torrebex.hyperdroid.taskbar.TaskBarPinned;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class UIContextMenu {
    /**
     * Shows the menu for a pinned taskbar app. itemIndex must be a valid position in
     * taskBarAppList when a menu item is clicked.
     */
    public static void showContextMenuTaskBar(Context context, View clickedView, TaskBarAdapter taskBarAdapter, List<TaskBarApp> taskBarAppList, int itemIndex) {
        // The themed wrapper is what gives the popup the UIContextMenu style.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.UIContextMenu);
        PopupMenu popupMenu = new PopupMenu(themedContext, clickedView, Gravity.CENTER_HORIZONTAL);

        // Add the menu items
        Menu menu = popupMenu.getMenu();
        // Group ids 0, 1 and 2 split the four items into three sections. With dividers on, lines
        // fall after Open and before Unpin.
        menu.add(0, R.id.taskbar_app_open, 0, "Open").setIcon(R.drawable.ic_blank_18_regular);
        menu.add(1, R.id.taskbar_app_rearrange, 1, "Re-arrange").setIcon(R.drawable.ic_menu_arrow_rearrange_18_regular);
        menu.add(1, R.id.taskbar_app_settings, 2, "App settings").setIcon(R.drawable.ic_menu_settings_18_regular);
        menu.add(2, R.id.taskbar_app_unpin, 3, "Unpin from taskbar").setIcon(R.drawable.ic_menu_pin_off_18_regular);

        // Enable the group divider separators on Android P and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Group dividers are enabled only from API 28; older versions show one unbroken list.
            MenuCompat.setGroupDividerEnabled(menu, true);
        }

        // Force display the icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupMenu.setForceShowIcon(true);
        // Set a listener to handle item clicks
        popupMenu.setOnMenuItemClickListener(item -> {
            // The click handler needs the context to implement MainActivityInterface, or this cast
            // throws when any item is chosen.
            MainActivityInterface mainActivityInterface = (MainActivityInterface) context;
            TaskBarApp pinnedApp = taskBarAppList.get(itemIndex);
            if (item.getItemId() == R.id.taskbar_app_open) {
                Apps.openApp(context, pinnedApp.getPackageName());
            }
            else if (item.getItemId() == R.id.taskbar_app_rearrange) {
                mainActivityInterface.toggleTaskBarReArrangeUI(true);
            }
            else if (item.getItemId() == R.id.taskbar_app_settings) {
                // "UISettings" and "UIExplorer" are this launcher's own entries rather than
                // installed packages. They get a toast instead of a system settings screen.
                if (!Objects.equals(pinnedApp.getPackageName(), "UISettings") && !Objects.equals(pinnedApp.getPackageName(), "UIExplorer")) {
                    Apps.openAppSettings(context, pinnedApp.getPackageName());
                } else {
                    Toast.makeText(context, "UI System App.", Toast.LENGTH_SHORT).show();
                }
            }
            else if (item.getItemId() == R.id.taskbar_app_unpin) {
                // The same two built-in entries can never be unpinned. Every other entry is
                // removed by index through TaskBarPinned.
                if (!Objects.equals(pinnedApp.getPackageName(), "UISettings") && !Objects.equals(pinnedApp.getPackageName(), "UIExplorer")) {
                    TaskBarPinned.removeItem(context, itemIndex, taskBarAdapter, taskBarAppList);
                } else {
                    Toast.makeText(context, "System app can't be unpin.", Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false reports the click as not consumed by this listener.
            return false;
        });
        // Display the menu
        popupMenu.show();
    }
    /**
     * Shows the menu for a start menu app. itemIndex indexes startMenuAppList, while
     * taskBarAdapter and taskBarAppList are only used to pin the app.
     */
    public static void showContextMenuStartMenu(Context context, View clickedView, List<StartMenuApp> startMenuAppList, TaskBarAdapter taskBarAdapter, List<TaskBarApp> taskBarAppList, int itemIndex) {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.UIContextMenu);
        PopupMenu popupMenu = new PopupMenu(themedContext, clickedView, Gravity.CENTER_VERTICAL);

        // Add the menu items
        Menu menu = popupMenu.getMenu();
        // All four items share group 0, so no dividers appear even where they are enabled.
        menu.add(0, R.id.startmenu_app_open, 0, "Open").setIcon(R.drawable.ic_blank_18_regular);
        menu.add(0, R.id.startmenu_app_settings, 1, "App Settings").setIcon(R.drawable.ic_menu_settings_18_regular);
        menu.add(0, R.id.startmenu_app_pin_to_taskbar, 2, "Pin to taskbar").setIcon(R.drawable.ic_menu_pin_18_regular);
        menu.add(0, R.id.startmenu_add_to_desktop, 3, "Desktop (create shortcut)").setIcon(R.drawable.ic_menu_img_desktop_18);

        // Enable the group divider separators on Android P and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            MenuCompat.setGroupDividerEnabled(menu, true);
        }
        // Force display the icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupMenu.setForceShowIcon(true);
        // Set a listener to handle item clicks
        popupMenu.setOnMenuItemClickListener(item -> {
            MainActivityInterface mainActivityInterface = (MainActivityInterface) context;
            StartMenuApp startMenuApp = startMenuAppList.get(itemIndex);
            if (item.getItemId() == R.id.startmenu_app_open) {
                // Open and App Settings close the menu before launching. Pin and shortcut leave
                // dismissal to the popup itself.
                popupMenu.dismiss();
                Apps.openApp(context, startMenuApp.getPackageName());
            } else if (item.getItemId() == R.id.startmenu_app_settings) {
                popupMenu.dismiss();
                Apps.openAppSettings(context , startMenuApp.getPackageName());
            } else if (item.getItemId() == R.id.startmenu_app_pin_to_taskbar) {
                // Pins the app by package name and icon, updating both the taskbar list and its
                // adapter.
                TaskBarPinned.addItem(context, startMenuApp.getPackageName(), startMenuApp.getIcon(), taskBarAdapter, taskBarAppList);
            } else if (item.getItemId() == R.id.startmenu_add_to_desktop) {
                mainActivityInterface.addDesktopFile(startMenuApp.getName(), 1, startMenuApp.getPackageName());
            }
            return false;
        });
        // Display the menu
        popupMenu.show();
    }
    /**
     * Shows the menu for a desktop item at the touch point. fileType decides which entries exist;
     * "folder", "file" and "apk_app" are handled, and any other type gets only Open and
     * Re-arrange.
     */
    public static void showContextMenuDesktop(Context context, View clickedView, List<DesktopItem> desktopFolder, int itemIndex, float[] touchPosition, String fileType) {
        // Moves clickedView itself to the touch coordinates, so the popup anchored to it opens
        // where the finger landed.
        clickedView.setX(touchPosition[0]);
        clickedView.setY(touchPosition[1]);

        // Uses a different style from the other two menus.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.UIContextMenu_NoAmin);
        PopupMenu popupMenu = new PopupMenu(themedContext, clickedView);

        // Add the menu items
        Menu menu = popupMenu.getMenu();
        menu.add(0, R.id.desktop_item_open, 0, "Open").setIcon(R.drawable.ic_blank_18_regular);
        // Only folders and files get "Open file location". For example, "apk_app" ends with Open,
        // Re-arrange, Delete and App settings, while "folder" gets Open, Open file location,
        // Re-arrange, Delete and Properties.
        switch (fileType) {
            case "folder":
            case "file": {
                menu.add(1, R.id.desktop_item_open_location, 1, "Open file location").setIcon(R.drawable.ic_menu_folder_open_18_regular);
                break;
            }
        }
        // The order values are fixed. Re-arrange keeps order 2 even when the location entry at 1
        // is absent, which leaves no visible gap.
        menu.add(1, R.id.desktop_item_rearrange, 2, "Re-arrange").setIcon(R.drawable.ic_menu_arrow_rearrange_18_regular);
        switch (fileType) {
            case "apk_app": {
                menu.add(2, R.id.desktop_item_delete, 3, "Delete").setIcon(R.drawable.ic_menu_delete_18_regular);
                menu.add(2, R.id.desktop_item_settings, 4, "App settings").setIcon(R.drawable.ic_menu_settings_18_regular);
                break;
            }
            case "folder":
            case "file": {
                menu.add(2, R.id.desktop_item_delete, 3, "Delete").setIcon(R.drawable.ic_menu_delete_18_regular);
                // Properties is in its own group 3, so a divider separates it from Delete.
                menu.add(3, R.id.desktop_item_properties, 4, "Properties").setIcon(R.drawable.ic_blank_18_regular);
                break;
            }
        }
        // Enable the group divider separators on Android P and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            MenuCompat.setGroupDividerEnabled(menu, true);
        }
        // Force display the icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupMenu.setForceShowIcon(true);
        // Set a listener to handle item clicks
        popupMenu.setOnMenuItemClickListener(item -> {
            MainActivityInterface mainActivityInterface = (MainActivityInterface) context;
            DesktopItem desktopItem = desktopFolder.get(itemIndex);

            if (item.getItemId() == R.id.desktop_item_open) {
                mainActivityInterface.openDesktopItem(desktopItem);
            } else if (item.getItemId() == R.id.desktop_item_rearrange) {
                // Re-arrange here calls a different interface method from the one the taskbar menu
                // uses.
                mainActivityInterface.toggleTaskbarReArrangeBtn(true);
            } else if (item.getItemId() == R.id.desktop_item_open_location) {
                // Items of type "ui_app" have no file path in their data, so no location is
                // opened.
                if (!Objects.equals(desktopItem.getFileType(), "ui_app")) {
                    String path = desktopItem.getData();
                    // The parent folder is the data path up to its last slash;
                    // "/sdcard/Download/a.txt" opens "/sdcard/Download". With no slash nothing
                    // happens, and "/a.txt" gives an empty parent path.
                    int lastSlashIndex = path.lastIndexOf("/");
                    if (lastSlashIndex != -1) {
                        String parentPath = path.substring(0, lastSlashIndex);
                        mainActivityInterface.openUIApp("UIExplorer", parentPath);
                    }
                }
            } else if (item.getItemId() == R.id.desktop_item_delete) {
                // Create Native Dialog
                UIDialogNative uiDialogNative = new UIDialogNative(context, "Delete Shortcut", "Are you sure you want to delete this Shortcut ?", desktopItem.getName(),
                        (Objects.equals(desktopItem.getFileType(), "folder")) ? R.drawable.img_folder_default : FileExtensions.iconForExtension(desktopItem.getName()),
                        (Objects.equals(desktopItem.getFileType(), "apk_app")) ? AppIcons.getAppIconDrawable(context, desktopItem.getData()) : null);
                // The dialog icon is the default folder image for folders and an extension-based
                // icon otherwise. The app icon is looked up only for "apk_app", where data holds
                // the package name. The shortcut is removed only when the positive button is
                // pressed, using the index captured when the menu was opened.
                uiDialogNative.setPositiveButton(((dialog, which) -> {
                    mainActivityInterface.removeDesktopFile(itemIndex);
                }));
                // Touching outside does not close the dialog, so the user must answer it with a
                // button.
                uiDialogNative.setCanceledOnTouchOutside(false);
                uiDialogNative.show();
            } else if (item.getItemId() == R.id.desktop_item_properties) {
                // The item's data is treated as a file path for the properties dialog.
                UIDialogProperties uiDialogProperties = new UIDialogProperties(context, new File(desktopItem.getData()));
                uiDialogProperties.setCanceledOnTouchOutside(false);
                uiDialogProperties.show();
            } else if (item.getItemId() == R.id.desktop_item_settings) {
                // For "apk_app" items the data string is the package name, so it is passed
                // straight to the settings call.
                Apps.openAppSettings(context , desktopItem.getData());
            }
            return false;
        });
        // Set a listener to handle the dismissal
        popupMenu.setOnDismissListener(dismissedMenu -> clickedView.requestFocus());
        // Display the menu
        popupMenu.show();
    }
}
