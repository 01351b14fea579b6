/*
 * Fills caller-supplied lists for the explorer's navigation pane and drive screen, appending items
 * in the order they appear. dirList holds home folder names by fixed index, each matching the
 * folder icon paired with it. Its indexes 0 to 4 are read, so it needs at least five entries.
 */
package com.torrebex.hyperdroid.explorer.utils;

import android.content.Context;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.explorer.DriveItem;
import com.torrebex.hyperdroid.explorer.NavigationItem;

import java.util.List;

public class PopulateList {

    /**
     * Adds This PC, four home folders and the internal drive. dirList[2], which driveItems pairs
     * with the music icon, is not used here.
     */
    public static void navigationItems(Context context, List<NavigationItem> navigationItems,
                                       String[] dirList) {
        navigationItems.add(new NavigationItem(R.drawable.img_thispc,
                context.getString(R.string.explorer_str_this_pc)));

        navigationItems.add(new NavigationItem(R.drawable.img_folder_documents,
                dirList[0]));
        navigationItems.add(new NavigationItem(R.drawable.img_folder_downloads,
                dirList[1]));
        navigationItems.add(new NavigationItem(R.drawable.img_folder_images,
                dirList[3]));
        navigationItems.add(new NavigationItem(R.drawable.img_folder_videos,
                dirList[4]));
        navigationItems.add(new NavigationItem(R.drawable.img_drive,
                context.getString(R.string.explorer_drive_internal)));


    }

    /**
     * Home folder shortcuts are added under their own title only when SharedPrefs enables them.
     * The drives title and the drive entries from StorageDirs are added in either case.
     */
    public static void driveItems(Context context, List<DriveItem> driveItems, String[] dirList) {
        if (SharedPrefs.isHomeShortcutsEnabled()) {
            driveItems.add(new DriveItem(DriveItem.TYPE_TITLE,
                    context.getString(R.string.explorer_home_dirs_title)));
            driveItems.add(new DriveItem(DriveItem.TYPE_FOLDER,
                    dirList[0],
                    R.drawable.img_folder_documents));
            driveItems.add(new DriveItem(DriveItem.TYPE_FOLDER,
                    dirList[1],
                    R.drawable.img_folder_downloads));
            driveItems.add(new DriveItem(DriveItem.TYPE_FOLDER,
                    dirList[2],
                    R.drawable.img_folder_music));
            driveItems.add(new DriveItem(DriveItem.TYPE_FOLDER,
                    dirList[3],
                    R.drawable.img_folder_images));
            driveItems.add(new DriveItem(DriveItem.TYPE_FOLDER,
                    dirList[4],
                    R.drawable.img_folder_videos));
        }
        driveItems.add(new DriveItem(DriveItem.TYPE_TITLE,
                context.getString(R.string.explorer_home_dirs_drives_title)));

        // Appends the internal drive and then each removable volume after the drives title.
        StorageDirs.getAllStorageList(context, driveItems);
    }
}
