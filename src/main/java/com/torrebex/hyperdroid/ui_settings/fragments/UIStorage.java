/*
 * Storage settings page showing device storage totals from a cached StorageStat, this app's data
 * and cache sizes on Android 8.0 and later, and a card that empties the cache directory. The
 * StorageStat is kept in Global, so it is computed once from the external files directory and
 * reused by later views. Clearing the cache sets it back to null so the next view recomputes it.
 * Sizes are turned into text by formatBytes and shown by setSpannedText as a coloured title line
 * above a smaller value line.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.ui_explorer.drives.StorageDirs;
import com.torrebex.hyperdroid.ui_explorer.drives.StorageStat;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

public class UIStorage extends Fragment {
    public static final int defaultValue = 0;
    public Context context;
    public UISettingsCard clearCacheCard;
    public TextView cacheText;
    public TextView dataText;
    public TextView freeText;
    public TextView totalText;
    public ProgressBar usageProgress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_storage, container, false);
        context = view.getContext();
        totalText = view.findViewById(R.id.total);
        freeText = view.findViewById(R.id.free);
        usageProgress = view.findViewById(R.id.store_usage);
        clearCacheCard = view.findViewById(R.id.cache_card);
        cacheText = view.findViewById(R.id.app_cache_stats);
        dataText = view.findViewById(R.id.app_data_stats);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The stat is built only when none is cached; after this block Global.storageStat is used
        // as non-null.
        if (Global.storageStat == null) {
            StorageStat stat = Global.storageStat;
            if (stat == null) {
                File internalDir = context.getExternalFilesDir(null);
                stat = StorageDirs.getStorageStat(context, internalDir);
            }
            Global.storageStat = stat;
        }

        // The total space goes through String.valueOf into the total_text format string, not
        // through formatBytes.
        String total = String.valueOf(Global.storageStat.getTotalSpace());
        String text = context.getString(R.string.total_text, total);
        totalText.setText(text);
        freeText.setText(Global.storageStat.getText());
        usageProgress.setProgress(Global.storageStat.getPercentUsed());

        // StorageStatsManager exists from API 26. Below that, the two app-usage texts keep the
        // visibility they have in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dataText.setVisibility(View.VISIBLE);
            cacheText.setVisibility(View.VISIBLE);

            // Get storage usage stats for the app
            StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageStatsManager != null && storageManager != null) {
                try {
                    ApplicationInfo appInfo = context.getApplicationInfo();
                    // Stats are queried for the volume that holds the app's data directory and for
                    // this app's uid.
                    UUID storageUuid = storageManager.getUuidForPath(new File(appInfo.dataDir));
                    StorageStats stats = storageStatsManager.queryStatsForUid(storageUuid, appInfo.uid);
                    long dataBytes = stats.getDataBytes();
                    long cacheBytes = stats.getCacheBytes();
                    String dataStats = formatBytes(dataBytes);
                    String cacheStats = formatBytes(cacheBytes);
                    setSpannedText(cacheText, context.getString(R.string.cache_size), cacheStats);
                    setSpannedText(dataText, context.getString(R.string.data_usage), dataStats);
                } catch (IOException e) {
                    Log.e("AppStorageUtil", "Error getting app storage stats: " + e.getMessage());
                }
            }
        }

        clearCacheCard.setOnCardClickListener(v -> {
            // Only the children of the cache directory are deleted, and the directory itself
            // remains. A null listing skips deletion entirely.
            File[] cached = context.getCacheDir().listFiles();
            if (cached != null) for (File file : cached) deleteRecursive(file);
            Global.storageStat = null;
            // Shows "0 KB" at once instead of querying again, and leaves the data usage text as it
            // was.
            setSpannedText(cacheText, context.getString(R.string.cache_size), formatBytes(0));
        });
    }

    /**
     * Produces two lines: the title in md_green_500, and the value in app_text_color at 86% size.
     * For example, with title "Cache" (length 5) and value "1.5 MB", the title span covers 0 to 5.
     * The newline sits at index 5, and the value spans run from 6 to the end.
     */
    public void setSpannedText(TextView textView, String title, String text) {
        String input = title + "\n" + text;
        SpannableString spannableString = new SpannableString(input);

        ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.md_green_500));
        spannableString.setSpan(titleColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan dataColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.app_text_color));
        spannableString.setSpan(dataColorSpan, title.length() + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int textStart = title.length() + 1;
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.86f);
        spannableString.setSpan(sizeSpan, textStart, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    /**
     * Works depth-first, removing children before their parent. listFiles returns null for plain
     * files, which ends the recursion. The results of delete are ignored.
     */
    static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursive(child);
        file.delete();
    }

    /**
     * Uses 1024-based units. Zero or negative input gives "0 KB". 1,572,864 bytes gives "1.5 MB".
     * 512,000 bytes gives "500 KB" by integer division, so 1,023 bytes also reads "0 KB".
     * Locale.US keeps the decimal separator a dot.
     */
    public static String formatBytes(long bytes) {
        if (bytes <= 0) return "0 KB";
        double megaBytes = (double) bytes / (1024 * 1024);
        if (megaBytes >= 1) {
            return String.format(Locale.US, "%.1f MB", megaBytes);
        } else {
            long kiloBytes = bytes / 1024;
            return kiloBytes + " KB";
        }
    }
}
