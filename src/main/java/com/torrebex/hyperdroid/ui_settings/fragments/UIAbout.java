/*
 * Shows the About screen. onCreateView inflates the layout and keeps its text views in public
 * fields, and onViewCreated registers an AboutLayoutListener. That listener reads those fields and
 * fills them once layout has run. getVersionDate supplies the date text from the package's last
 * update time.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UIAbout extends Fragment {
    /**
     * These fields are public because AboutLayoutListener writes to them directly; they are set
     * only after onCreateView has run.
     */
    public View rootView;
    public TextView brandText;
    public TextView memoryText;
    public TextView keyLabelText;
    public TextView buildIdText;
    public TextView dateText;
    public TextView versionText;
    public Context context;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_about_layout, container, false);

        context = rootView.getContext();
        brandText = rootView.findViewById(R.id.brand_value_text);
        memoryText = rootView.findViewById(R.id.memory_value_text);
        keyLabelText = rootView.findViewById(R.id.info_label_text);
        buildIdText = rootView.findViewById(R.id.build_id_value_text);
        dateText = rootView.findViewById(R.id.date_value_text);
        versionText = rootView.findViewById(R.id.version_value_text);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Values are filled in the listener rather than here because the version text is sized
        // from the key label's measured width.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new AboutLayoutListener(this));
    }

    // Last update time of this package, or null when it can't be read
    final String getVersionDate() {
        try {
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            // The pattern gives a two-digit day and month, then a four-digit year, joined by
            // hyphens.
            return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date(lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
