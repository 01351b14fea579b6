/*
 * Fills in the About screen's device details once, after the first layout pass, when measured
 * widths are available.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.torrebex.hyperdroid.R;

import java.util.Locale;

class AboutLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final UIAbout about;

    public AboutLayoutListener(UIAbout about) {
        this.about = about;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first keeps this from running again on every later layout pass.
        about.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        about.versionText.setWidth(about.keyLabelText.getWidth());
        about.brandText.setText(Build.BRAND);

        ActivityManager activityManager = (ActivityManager) about.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // totalMem is in bytes; for example, 8,053,063,680 bytes gives 7.5, shown as "7.5" and
        // rounded up to a capacity of 8 for the first format argument. Locale.US keeps a dot as
        // the decimal separator.
        double totalRamGB = memoryInfo.totalMem / (1024d * 1024d * 1024d);
        String roundedRamGB = String.format(Locale.US, "%.1f", totalRamGB);
        long roundedCapacity = (long) Math.ceil(totalRamGB);
        about.memoryText.setText(about.context.getString(R.string.about_ram_value, String.valueOf(roundedCapacity), roundedRamGB));

        about.buildIdText.setText(Build.ID);
        about.dateText.setText(about.getVersionDate());
    }
}
