/*
 * Settings screen for the app's launcher role. It asks PackageManager whether LauncherActivity is
 * enabled, shows that state on a switch and a card, and lets the switch enable or disable the
 * component at runtime. The card opens the system home-app settings and is disabled while the
 * launcher component is off. onCreateView must run first, because onViewCreated uses the context
 * and views it caches.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.LauncherActivity;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIHome extends Fragment {
    public static final int defaultValue = 0;
    public Context context;
    public UISettingsCard launcherCard;
    public UISettingsCardSwitch launcherSwitch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_home, container, false);
        context = view.getContext();
        launcherCard = view.findViewById(R.id.launcher_card);
        launcherSwitch = view.findViewById(R.id.launcher_switch);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ComponentName componentName = new ComponentName(context, LauncherActivity.class);
        PackageManager manager = context.getPackageManager();
        // Only an explicitly enabled state counts, so a component that was never toggled reports
        // the default state and is shown as off.
        boolean enabled = manager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

        launcherCard.setEnabled(enabled);
        launcherSwitch.setSwitchChecked(enabled);

        launcherCard.setOnCardClickListener(v -> startActivity(new Intent(Settings.ACTION_HOME_SETTINGS)));
        launcherSwitch.setOnSwitchCheckedChangeListener((button, checked) -> {
            // DONT_KILL_APP keeps the app process alive while the component state changes. The
            // card's enabled state is then updated to match the switch.
            manager.setComponentEnabledSetting(componentName, checked ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            launcherCard.setEnabled(checked);
        });
    }
}
