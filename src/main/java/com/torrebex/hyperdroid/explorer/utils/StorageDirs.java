/*
 * Builds drive entries for the explorer: the shared storage root first, then each removable
 * volume. Each entry carries a free-of-total text, a percent-used value and its path. Space
 * figures come from StatFs through getStorageStats and are shown in binary gigabytes by
 * formatSize.
 */
package com.torrebex.hyperdroid.explorer.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.explorer.DriveItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageDirs {

    public static void getAllStorageList(Context context, List<DriveItem> driveItems) {
        File internalDir = Environment.getExternalStorageDirectory();
        StorageItem storageInfo = getStorageStats(internalDir);
        driveItems.add(new DriveItem(DriveItem.TYPE_DRIVE,
                context.getString(R.string.explorer_drive_internal_name),
                R.drawable.img_drive,
                storageInfo.getStat(),
                storageInfo.getOccupiedVal(),
                internalDir.getAbsolutePath()));

        // One app-specific directory per volume. Entries are null for volumes not currently
        // available, and the loop skips those.
        File[] externalStorageDirs = ContextCompat.getExternalFilesDirs(context, null);

        List<File> removableStorageList = new ArrayList<>();
        for (File dir : externalStorageDirs) {
            if (dir != null && !dir.equals(internalDir)) {
                // A volume is kept only if it reports as removable and its path is not under the
                // app's private files directory. The path recorded is this app-specific directory
                // on the volume, not the volume root.
                if (isRemovableStorage(dir) && !isInternalDirectory(context, dir)) {
                    removableStorageList.add(dir);
                }
            }
        }


        for (File dir : removableStorageList) {
            StorageItem removableInfo = getStorageStats(dir);
            driveItems.add(new DriveItem(DriveItem.TYPE_DRIVE,
                    context.getString(R.string.explorer_drive_external),
                    R.drawable.img_drive,
                    removableInfo.getStat(),
                    removableInfo.getOccupiedVal(),
                    dir.getAbsolutePath()));
        }
    }

    private static boolean isInternalDirectory(Context context, File dir) {
        String internalPath = context.getFilesDir().getPath();
        String dirPath = dir.getAbsolutePath();

        return dirPath.startsWith(internalPath);
    }


    private static boolean isRemovableStorage(File file) {
        return Environment.isExternalStorageRemovable(file);
    }

    private static StorageItem getStorageStats(File dir) {
        StatFs stats = new StatFs(dir.getAbsolutePath());
        long blockSize = stats.getBlockSizeLong();
        long availableBlocks = stats.getAvailableBlocksLong();
        long totalBlocks = stats.getBlockCountLong();

        // Bytes are blocks times block size. For example, 1,000,000 free blocks of 4096 bytes make
        // 4,096,000,000 bytes, shown as 3.8 GB.
        long availableBytes = availableBlocks * blockSize;
        long totalBytes = totalBlocks * blockSize;
        String stat = formatSize(availableBytes) + " free of " + formatSize(totalBytes);
        // Percent used, truncated by integer division: 64 GB total with 16 GB free gives 48*100/64
        // = 75.
        int occupiedVal = (int) ((totalBytes - availableBytes) * 100 / totalBytes);

        return new StorageItem(stat, occupiedVal);
    }

    private static String formatSize(long size) {
        // Divides by 2^30, so 5368709120 bytes gives "5.0 GB". String.format uses the default
        // locale, so the decimal mark can be a comma.
        return String.format("%.1f GB", (double) size / (1024 * 1024 * 1024));
    }
}
