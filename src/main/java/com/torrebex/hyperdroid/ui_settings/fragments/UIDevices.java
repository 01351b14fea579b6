/*
 * Devices settings page. Cards and the title open system screens for Bluetooth, printers and
 * wireless display, and a switch shows whether Bluetooth is on. Turning the switch opens the
 * system Bluetooth settings instead of changing the radio, and when that screen returns the switch
 * is reset from the real Bluetooth state. The requested flag stops a second launch while one is
 * pending.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.devices.network.Network;
import com.torrebex.hyperdroid.intents.Device;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIDevices extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public MainActivityInterface mainActivity;
    public Context context;
    public TextView titleText;
    public UISettingsCard bluetoothCard;
    public UISettingsCard printerCard;
    public UISettingsCard wirelessDisplayCard;
    public UISettingsCardSwitch bluetoothSwitch;
    public ActivityResultLauncher<Intent> enableLauncher;
    /**
     * True from launching the Bluetooth settings until its result comes back.
     */
    public boolean requested = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_devices_layout, container, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        titleText = view.findViewById(R.id.title_bluetooth_text);
        bluetoothCard = view.findViewById(R.id.bluetooth_card);
        printerCard = view.findViewById(R.id.devices_second_card);
        wirelessDisplayCard = view.findViewById(R.id.devices_third_card);
        bluetoothSwitch = view.findViewById(R.id.bluetooth_switch);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        bluetoothCard.setOnCardClickListener(v -> Device.openBluetoothSettings(context));
        titleText.setOnClickListener(v -> Device.openBluetoothSettings(context));
        boolean isEnabled = false;
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, which leaves the switch
            // unchecked.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                isEnabled = adapter.isEnabled();
            }
        } catch (Exception e) {
            // Bluetooth state unavailable, the switch starts unchecked
        }
        bluetoothSwitch.setSwitchChecked(isEnabled);
        bluetoothSwitch.setOnSwitchCheckedChangeListener((button, checked) -> {
            // Ignoring changes while a request is pending keeps repeated toggles from opening the
            // settings screen more than once.
            if (requested) return;
            requested = true;
            // enableLauncher is assigned further down; this lambda reads the field only when the
            // switch changes, after that assignment.
            enableLauncher.launch(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        });
        printerCard.setOnCardClickListener(v -> Device.openPrinterSettings(context));
        wirelessDisplayCard.setOnCardClickListener(v -> Device.openWirelessDisplaySettings(context));

        // The result code is ignored: whatever the user did, the switch is set from the actual
        // state.
        enableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The switch is set before requested is cleared, so if setSwitchChecked fires the
            // listener above, it returns early instead of opening settings again.
            bluetoothSwitch.setSwitchChecked(Network.isBluetoothEnabled());
            requested = false;
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;

        bluetoothCard.setOnCardClickListener(null);
    }
}
