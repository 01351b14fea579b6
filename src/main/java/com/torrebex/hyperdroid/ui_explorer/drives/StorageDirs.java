/*
 * Reads a directory's filesystem size with StatFs and turns it into display text, percent used,
 * total gigabytes and the directory's path.
 */
package com.torrebex.hyperdroid.ui_explorer.drives;

import android.content.Context;
import android.os.StatFs;

import com.torrebex.hyperdroid.R;

import java.io.File;

public class StorageDirs {

    public static StorageStat getStorageStat(Context context, File dir) {
        if (dir != null && dir.exists()) {
            StatFs stats = new StatFs(dir.getAbsolutePath());
            double freeGb, totalGb;

            long blockSize = stats.getBlockSizeLong();
            long availableBlocks = stats.getAvailableBlocksLong();
            long totalBlocks = stats.getBlockCountLong();

            long availableBytes = availableBlocks * blockSize;
            long totalBytes = totalBlocks * blockSize;

            // Bytes are divided by 1024 cubed and rounded to one decimal place, so 16 GiB free of
            // 64 GiB gives 16.0 and 64.0.
            freeGb = Math.round((availableBytes / (1024.0 * 1024.0 * 1024.0)) * 10.0) / 10.0;
            totalGb = Math.round((totalBytes / (1024.0 * 1024.0 * 1024.0)) * 10.0) / 10.0;

            String free = context.getString(R.string.s_free);
            String details = String.format(free, freeGb, totalGb);

            // Integer percent used, truncated, and 0 when the total is zero. For example, 48 GiB
            // used of 64 GiB gives 75.
            int occupied = totalBytes == 0 ? 0 : (int) ((totalBytes - availableBytes) * 100 / totalBytes);
            return new StorageStat(details, occupied, totalGb, dir.getAbsolutePath());
        } else {
            // A null or missing directory yields the bad-storage text and a null path, which
            // Drives answers with a toast.
            return new StorageStat(context.getString(R.string.s_bad_storage), 0, 0, null);
        }
    }
}
