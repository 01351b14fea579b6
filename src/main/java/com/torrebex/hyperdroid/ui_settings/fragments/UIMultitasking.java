/*
 * Shows the multitasking settings page and turns its drag-and-drop switch on every time the view
 * is created. Nothing is read from or written to preferences, and this class attaches no change
 * listener to the switch.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIMultitasking extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_multitasking, container, false);
        UISettingsCardSwitch dragAndDropSwitch = view.findViewById(R.id.drag_and_drop_switch);
        dragAndDropSwitch.setSwitchChecked(true);
        return view;
    }
}
