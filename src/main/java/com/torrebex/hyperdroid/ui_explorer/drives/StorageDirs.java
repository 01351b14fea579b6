package com.torrebex.hyperdroid.ui_explorer.drives;

import android.content.Context;
import android.os.StatFs;

import com.torrebex.hyperdroid.R;

import java.io.File;

public class StorageDirs {

    public static StorageStat getStorageStat(Context c, File d) {
        if (d != null && d.exists()) {
            StatFs s = new StatFs(d.getAbsolutePath());
            double f, t;

            long b = s.getBlockSizeLong();
            long a = s.getAvailableBlocksLong();
            long T = s.getBlockCountLong();

            long A = a * b;
            long totalBytes = T * b;

            f = Math.round((A / (1024.0 * 1024.0 * 1024.0)) * 10.0) / 10.0;
            t = Math.round((totalBytes / (1024.0 * 1024.0 * 1024.0)) * 10.0) / 10.0;

            String free = c.getString(R.string.s_free);
            String details = String.format(free, f, t);

            int occ = totalBytes == 0 ? 0 : (int) ((totalBytes - A) * 100 / totalBytes);
            return new StorageStat(details, occ, t, d.getAbsolutePath());
        } else {
            return new StorageStat(c.getString(R.string.s_bad_storage), 0, 0, null);
        }
    }
}
