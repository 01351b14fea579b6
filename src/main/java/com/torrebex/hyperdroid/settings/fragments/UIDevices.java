/*
 * Builds the device settings screen from the settings_devices layout, keeps its cards and
 * Bluetooth switch in fields, then connects each control to a Device call or to the Bluetooth
 * settings screen. onCreateView must fill the fields before onViewCreated attaches listeners to
 * them. The Bluetooth switch never changes the radio itself: it opens system settings through
 * enableBtLauncher and, on return, reads Network.isBluetoothEnabled() to set itself again.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.devices.network.Network;
import com.torrebex.hyperdroid.intents.Device;

public class UIDevices extends Fragment {

    private UISettingsCard btn_settings_keyboard, btn_settings_printer, btn_settings_display;
    private UISettingsCardSwitch switch_bluetooth_enabled;
    private TextView btn_add_device;
    private ActivityResultLauncher<Intent> enableBtLauncher;
    private Context context;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_devices, container, false);
        // Kept in a field so the click lambdas can pass it to the Device helpers after this method
        // returns.
        context = view.getContext();

        btn_add_device          = view.findViewById(R.id.btn_add_device);
        btn_settings_keyboard   = view.findViewById(R.id.btn_settings_keyboard);
        btn_settings_printer    = view.findViewById(R.id.btn_settings_printer);
        btn_settings_display    = view.findViewById(R.id.btn_settings_display);

        switch_bluetooth_enabled = view.findViewById(R.id.switch_bluetooth_enabled);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The keyboard card gets a listener only on API 24 and up; on older releases it is hidden
        // with GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            btn_settings_keyboard.setOnCardClickListener(
                    v -> Device.openPhysicalKeyboardSettings(context)
            );
        } else {
            btn_settings_keyboard.setVisibility(View.GONE);
        }

        btn_add_device.setOnClickListener(
                v -> Device.openBluetoothSettings(context)
        );

        // Set before the listener exists, so this first sync cannot start a launch.
        switch_bluetooth_enabled.setSwitchChecked(Network.isBluetoothEnabled());
        // Launches only when the new value differs from the real state, so writing back the real
        // state, as the result callback does, starts nothing.
        switch_bluetooth_enabled.setOnSwitchCheckedChangeListener(
                (buttonView, isChecked) -> { if (isChecked != Network.isBluetoothEnabled()) requestBluetoothEnable(); }
        );

        btn_settings_printer.setOnCardClickListener(
                v -> Device.openPrinterSettings(context)
        );

        btn_settings_display.setOnCardClickListener(
                v -> Device.openWirelessDisplaySettings(context)
        );

        enableBtLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> switch_bluetooth_enabled.setSwitchChecked(Network.isBluetoothEnabled())
        );
    }

    private void requestBluetoothEnable() {
        // Used for both on and off requests; the user makes the change on the settings screen.
        Intent enableBtIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        enableBtLauncher.launch(enableBtIntent);
    }
}
