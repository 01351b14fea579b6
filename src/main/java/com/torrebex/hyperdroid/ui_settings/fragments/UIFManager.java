/*
 * Shows two file-explorer settings checkboxes and keeps them in step with stored boolean
 * preferences. onCreateView inflates the layout and caches both boxes. onViewCreated then reads
 * each flag, treating an unset flag as true, and installs listeners that write each toggle
 * straight back. onDestroyView removes those listeners again.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;

public class UIFManager extends Fragment {
    public static final int defaultValue = 0;
    public CheckBox homeShortcutsCheck;
    public CheckBox sideNavCheck;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_file_manager, container, false);
        sideNavCheck = view.findViewById(R.id.sideView_switch);
        homeShortcutsCheck = view.findViewById(R.id.homeShortcuts_switch);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set checks from preferences
        sideNavCheck.setChecked(SharedPrefs.prefs.getBoolean("file_explorer_side_nav_enabled", true));
        homeShortcutsCheck.setChecked(SharedPrefs.prefs.getBoolean("file_explorer_home_shortcuts_enabled", true));

        // The saved states are loaded before the listeners are attached, so restoring them does
        // not write anything back; apply() then persists each later toggle asynchronously.
        sideNavCheck.setOnCheckedChangeListener((button, checked) ->
                SharedPrefs.prefs.edit().putBoolean("file_explorer_side_nav_enabled", checked).apply());
        homeShortcutsCheck.setOnCheckedChangeListener((button, checked) ->
                SharedPrefs.prefs.edit().putBoolean("file_explorer_home_shortcuts_enabled", checked).apply());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the listeners detached, check changes on the torn-down view no longer reach the
        // preferences.
        sideNavCheck.setOnCheckedChangeListener(null);
        homeShortcutsCheck.setOnCheckedChangeListener(null);
    }
}
