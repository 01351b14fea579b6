/*
 * Builds the file explorer's popup menus and the confirmation step for deleting a file.
 * createFileMenu only assembles a per-file menu and returns it, leaving the click listener and
 * show() to the caller. showEmptySpaceMenu wires its own handlers for refresh, paste, properties
 * and view type. Paste reads the shared Global.EXPLORER_CLIPBOARD slots and clears them once the
 * copy succeeds. File changes go through FileOperations, and the adapter is updated only from its
 * success callback.
 */
package com.torrebex.hyperdroid.context_menus;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.view.MenuCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.FilesRecyclerView;
import com.torrebex.hyperdroid.components.dialogs.UIDialogNative;
import com.torrebex.hyperdroid.components.dialogs.UIDialogProperties;
import com.torrebex.hyperdroid.explorer.adapters.FileAdapter;
import com.torrebex.hyperdroid.explorer.utils.FileOperations;
import com.torrebex.hyperdroid.apps.FileExtensions;
import com.torrebex.hyperdroid.variables.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ExplorerUi {

    /**
     * The returned popup has no click listener and is not yet shown. Share is added only when
     * fileType is 2, and the three group ids give two dividers on API 28+.
     */
    public static PopupMenu createFileMenu(Context mContext, View view, int fileType) {
        PopupMenu popup = new PopupMenu(mContext, view, Gravity.NO_GRAVITY);

        Menu menu = popup.getMenu();
        menu.add(0, R.id.action_open, 0, "Open")
                .setIcon(R.drawable.ic_menu_blank_20_regular);

        if (fileType == 2) {
            menu.add(0, R.id.action_share, 0, "Share")
                    .setIcon(R.drawable.ic_menu_share_20_regular);
        }
        menu.add(0, R.id.action_add_to_desktop, 1, "Desktop (create shortcut)")
                .setIcon(R.drawable.ic_menu_add_desktop_20_regular);
        menu.add(1, R.id.action_copy, 3, "Copy")
                .setIcon(R.drawable.ic_menu_blank_20_regular);
        menu.add(2, R.id.action_delete, 4, "Delete")
                .setIcon(R.drawable.ic_menu_blank_20_regular);
        menu.add(2, R.id.action_properties, 4, "Properties")
                .setIcon(R.drawable.ic_menu_blank_20_regular);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            MenuCompat.setGroupDividerEnabled(menu, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

        return popup;
    }

    public static void showEmptySpaceMenu(Context context, Context menuContext, View view, File dirFile, FileAdapter adapter, FilesRecyclerView filesView) {
        PopupMenu popup = new PopupMenu(menuContext, view, Gravity.NO_GRAVITY);

        Menu menu = popup.getMenu();

        // The View submenu marks the active layout with a dot icon:
        // Global.EXPLORER_FILES_VIEW_TYPE 0 is Medium icons and 1 is Details. Details has order 0,
        // so it is listed first.
        SubMenu subMenuView = menu.addSubMenu(0, 0, 0, "View")
                .setIcon(R.drawable.ic_menu_blank_6_regular);

        // dot marks the current files view type
        subMenuView.add(0, R.id.action_icons_medium, 1, "Medium icons")
                .setIcon(Global.EXPLORER_FILES_VIEW_TYPE == 0 ? R.drawable.ic_menu_dot_6_regular : R.drawable.ic_menu_blank_6_regular);
        subMenuView.add(0, R.id.action_icons_details, 0, "Details")
                .setIcon(Global.EXPLORER_FILES_VIEW_TYPE == 1 ? R.drawable.ic_menu_dot_6_regular : R.drawable.ic_menu_blank_6_regular);
        subMenuView.setHeaderTitle("   View");

        menu.add(0, R.id.action_refresh, 0, "Refresh")
                .setIcon(R.drawable.ic_menu_blank_6_regular);

        // Paste is disabled while clipboard slot 0, the source path, is null, as it is after a
        // successful paste resets the clipboard.
        menu.add(1, R.id.action_paste, 1, "Paste")
                .setIcon(R.drawable.ic_menu_blank_6_regular).setEnabled(Global.EXPLORER_CLIPBOARD[0] != null);

        menu.add(1, R.id.action_properties, 2, "Properties")
                .setIcon(R.drawable.ic_menu_blank_6_regular);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            MenuCompat.setGroupDividerEnabled(menu, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true);

        // on menu item click
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_refresh) {
                // Refresh
                filesView.animate()
                        .alpha(0.0f).setDuration(26)
                        .withEndAction(() -> filesView.animate().alpha(1).setDuration(58).start())
                        .start();

                // Unlike the desktop refresh, this one also reloads the directory listing.
                // listFiles returns null when the path is not a readable directory, and the
                // adapter then keeps its current items.
                File[] files = dirFile.listFiles();
                if (files != null) adapter.updateData(new ArrayList<>(Arrays.asList(files)));

            }
            // Paste
            else if (item.getItemId() == R.id.action_paste) {
                FileOperations fileOperations = new FileOperations(context);

                // CLIPBOARD
                String CLIP_PATH = (String) Global.EXPLORER_CLIPBOARD[0];
                String CLIP_NAME = (String) Global.EXPLORER_CLIPBOARD[1];
                int CLIP_FILE_TYPE = (int) Global.EXPLORER_CLIPBOARD[2];

                String dirPath = dirFile.getAbsolutePath();

                // The clipboard is a three-slot array of source path, file name and file type.
                // Type 3 is copied as a folder with pasteFolder, and any other type with
                // pasteFile.
                if (CLIP_FILE_TYPE == 3) {
                    fileOperations.pasteFolder(CLIP_PATH, dirPath, CLIP_NAME);
                } else {
                    fileOperations.pasteFile(CLIP_PATH, dirPath, CLIP_NAME);
                }
                // On success the new entry is added to the adapter under the destination directory
                // and the clipboard becomes {null, null, 0}. That disables Paste in the next menu,
                // so one copied source is pasted once.
                fileOperations.setTaskSuccessListener(() -> {
                    adapter.addItem(dirPath, CLIP_NAME);
                    Global.EXPLORER_CLIPBOARD = new Object[]{null, null, 0};
                });
            }
            // Properties
            else if (item.getItemId() == R.id.action_properties) {
                // Properties
                UIDialogProperties dialog = new UIDialogProperties(context, dirFile);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // iconMedium
            else if (item.getItemId() == R.id.action_icons_medium) {
                adapter.setViewType(0, filesView, false);
            }
            // iconDetails
            else if (item.getItemId() == R.id.action_icons_details) {
                adapter.setViewType(1, filesView, false);
            }

            // Returning true consumes the click, while the desktop and start-menu app menus return
            // false.
            return true;
        });
        popup.show();
    }

    /**
     * Asks for confirmation and then deletes titleFile. Directories show the folder icon and files
     * show an icon chosen from their name's extension. No app icon is passed.
     */
    public static void handleFileDelete(Context context, File titleFile, FileAdapter adapter, int position) {

        UIDialogNative dialog = new UIDialogNative(
                context,
                "Delete File",
                "Are you sure you want to delete this file Permanently ?",
                titleFile.getName(),
                titleFile.isDirectory() ? R.drawable.img_folder_default : FileExtensions.iconForExtension(titleFile.getName()),
                null);

        // on ok click action
        dialog.setPositiveButton((dialog1, which) -> {

            FileOperations fileOperations = new FileOperations(context);
            // The adapter row at position is removed only when FileOperations reports success, so
            // the listed items change only after a successful delete.
            fileOperations.deleteFile(titleFile.getAbsolutePath(), titleFile.getName());
            // on success delete
            fileOperations.setTaskSuccessListener(() -> adapter.removeItem(position));
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
