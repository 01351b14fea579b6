/*
 * Builds and shows the two desktop popup menus: one for a press on empty desktop space and one for
 * a desktop item. Each method first moves the given anchor view to the local touch coordinates,
 * because a PopupMenu opens at its anchor view and this places the menu where the user pressed.
 * Items are split by group id, so on API 28+ dividers separate the groups, and on API 29+ icons
 * are forced visible. Click handlers route actions back through MainActivityInterface: opening
 * settings or explorer screens, opening or removing desktop items, or switching on rearrange mode.
 */
package com.torrebex.hyperdroid.context_menus;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.view.MenuCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.dialogs.UIDialogNative;
import com.torrebex.hyperdroid.components.dialogs.UIDialogProperties;
import com.torrebex.hyperdroid.desktop.DesktopItem;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.apps.FileExtensions;

import java.io.File;
import java.util.List;

public class DesktopUi {

    public static void openEmptySpaceMenu(
            Context mContext,
            View view,
            float[] localXY,
            FilesRecyclerView filesView,
            MainActivityInterface mainInterface
    ) {
        // Desktop Empty Space (Context Menu)
        view.setX(localXY[0]);
        // localXY holds x at index 0 and y at index 1; the anchor has to be moved before show()
        // for the menu to appear at the press point.
        view.setY(localXY[1]);

        PopupMenu popup = new PopupMenu(mContext, view, Gravity.NO_GRAVITY);

        Menu menu = popup.getMenu();
        // Refresh sits alone in group 0 and the two settings entries share group 1, so one divider
        // falls between them when group dividers are enabled.
        menu.add(0, R.id.action_refresh, 0, "Refresh")
                .setIcon(R.drawable.ic_menu_blank_20_regular);

        menu.add(1, R.id.action_settings, 1, "Display settings")
                .setIcon(R.drawable.ic_menu_desktop_settings_20_regular);
        menu.add(1, R.id.action_properties, 2, "Personalize")
                .setIcon(R.drawable.ic_menu_brush_sparkle_20_regular);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            MenuCompat.setGroupDividerEnabled(menu, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

        // on menu item click
        popup.setOnMenuItemClickListener(item -> {
            // Refresh only fades the files view out over 26 ms and back in over 58 ms; no data is
            // reloaded here.
            if (item.getItemId() == R.id.action_refresh) {
                // Refresh
                filesView.animate()
                        .alpha(0.0f).setDuration(26)
                        .withEndAction(() -> filesView.animate().alpha(1).setDuration(58).start())
                        .start();
            } else if (item.getItemId() == R.id.action_settings) {
                // Display Settings
                mainInterface.openUIApp("UISettings", String.valueOf(Const.SYSTEM__DISPLAY_INDEX));
            } else if (item.getItemId() == R.id.action_properties) {
                // Personalize
                mainInterface.openUIApp("UISettings", String.valueOf(Const.PERSONALIZE_INDEX));
            }
            // Returning false reports the click as not consumed by this listener.
            return false;
        });
        popup.show();
    }

    public static void openItemMenu(
            Context mContext,
            Context menuContext,
            View view,
            List<DesktopItem> list,
            int position,
            float[] localXY,
            int viewType,
            MainActivityInterface mainInterface
    ) {

        // While the UI is arranging, the whole method does nothing: no menu appears and the anchor
        // view is not moved.
        if (!mainInterface.isIS_UI_ARRANGING()) {
            // Desktop App (Context Menu)
            view.setX(localXY[0]);
            view.setY(localXY[1]);

            PopupMenu popup = new PopupMenu(menuContext, view, Gravity.NO_GRAVITY);

            Menu menu = popup.getMenu();
            menu.add(0, R.id.action_open, 0, ContextMenu.Open)
                    .setIcon(R.drawable.ic_menu_blank_20_regular);

            // viewType picks the item set. 1 gets Delete and App settings, 2 and 3 get Open file
            // location, Delete and Properties, and any other value leaves only Open and Rearrange.
            if (viewType == 2 || viewType == 3) {
                // Open App Location
                menu.add(1, R.id.action_open_location, 1, ContextMenu.Open_file_location)
                        .setIcon(R.drawable.ic_menu_folder_open_20_regular);
            }

            menu.add(1, R.id.action_rearrange, 2, ContextMenu.Rearrange)
                    .setIcon(R.drawable.ic_menu_arrow_rearrange_20_regular);

            if (viewType == 1) {
                menu.add(2, R.id.action_delete, 3, ContextMenu.Delete)
                        .setIcon(R.drawable.ic_menu_delete_20_regular);
                menu.add(2, R.id.action_settings, 4, ContextMenu.App_settings)
                        .setIcon(R.drawable.ic_menu_settings_20_regular);
            } else if (viewType == 2 || viewType == 3) {
                menu.add(2, R.id.action_delete, 3, ContextMenu.Delete)
                        .setIcon(R.drawable.ic_menu_delete_20_regular);
                menu.add(3, R.id.action_properties, 4, ContextMenu.Properties)
                        .setIcon(R.drawable.ic_menu_blank_20_regular);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                MenuCompat.setGroupDividerEnabled(menu, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

            // on menu item click
            popup.setOnMenuItemClickListener(item -> {

                // The item is read from the list at click time using the position captured when
                // the menu opened, so the list must still hold that item at that index.
                DesktopItem desktopItem = list.get(position);

                if (item.getItemId() == R.id.action_open) {
                    // Open
                    mainInterface.openDesktopItem(desktopItem);
                }

                // Arrange
                else if (item.getItemId() == R.id.action_rearrange) {
                    mainInterface.toggleTaskbarReArrangeBtn(true);
                } else if (item.getItemId() == R.id.action_open_location) {
                    // Open Location
                    String path = desktopItem.getData();
                    // Open location cuts off the last path segment, so data
                    // "/sdcard/Download/a.pdf" gives "/sdcard/Download" to the explorer. Data with
                    // no slash opens nothing.
                    int index = path.lastIndexOf("/");
                    if (index != -1) {
                        path = path.substring(0, index);

                        mainInterface.openUIApp("UIExplorer", path);
                    }
                }

                // Delete
                else if (item.getItemId() == R.id.action_delete) {
                    // Delete Action

                    UIDialogNative dialog = new UIDialogNative(
                            mContext,
                            ContextMenu.Delete_shortcut_title,
                            ContextMenu.Delete_shortcut_subtitle,
                            desktopItem.getName(),
                            desktopItem.getType() == 3 ?
                                    R.drawable.img_folder_default : FileExtensions.iconForExtension(desktopItem.getName()),
                            desktopItem.getType() == 1 ?
                                    AppIcons.getAppIcon(mContext, desktopItem.getData()) : null);

                    // on ok click action
                    dialog.setPositiveButton((dialog1, which) -> mainInterface.removeDesktopFile(position));
                    // The dialog above uses a folder drawable for type 3 items and an
                    // extension-based icon otherwise. Only type 1 items, whose data is passed to
                    // AppIcons as a package, also get an app icon. Confirming removes the desktop
                    // entry at the captured position.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                // Properties
                else if (item.getItemId() == R.id.action_properties) {
                    // Properties
                    UIDialogProperties dialog = new UIDialogProperties(mContext, new File(desktopItem.getData()));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                // Settings
                else if (item.getItemId() == R.id.action_settings) {
                    // App settings is added only for viewType 1, and the item's data string is
                    // what identifies the app here.
                    Apps.openAppSettings(mContext, desktopItem.getData());
                }

                return false;
            });

            // Focus goes back to the item view when the popup closes, whether by a click or by
            // dismissal.
            popup.setOnDismissListener(menu1 -> view.requestFocus());
            popup.show();
        }
    }
}
