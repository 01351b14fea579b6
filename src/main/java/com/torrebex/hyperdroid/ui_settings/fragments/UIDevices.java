package com.torrebex.hyperdroid.ui_settings.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.display.SwitchCheckedListener;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIDevices extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public MainActivityInterface mainActivity;
    public Context context;
    public TextView titleText;
    public UISettingsCard bluetoothCard;
    public UISettingsCard secondCard;
    public UISettingsCard thirdCard;
    public UISettingsCardSwitch bluetoothSwitch;
    public ActivityResultLauncher<Intent> enableLauncher;
    public boolean requested = false;

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup g, Bundle b) {
        View view = i.inflate(R.layout.ui_devices_layout, g, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        titleText = view.findViewById(R.id.title_bluetooth_text);
        bluetoothCard = view.findViewById(R.id.bluetooth_card);
        secondCard = view.findViewById(R.id.devices_second_card);
        thirdCard = view.findViewById(R.id.devices_third_card);
        bluetoothSwitch = view.findViewById(R.id.bluetooth_switch);

        return view;
    }

    @Override
    public final void J(Bundle b, View view) {
        bluetoothCard.setOnCardClickListener(new DevicesClickListener(this, 0));
        titleText.setOnClickListener(new DevicesClickListener(this, 1));
        boolean isEnabled = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                isEnabled = adapter.isEnabled();
            }
        } catch (Exception e) {
            // Bluetooth state unavailable, the switch starts unchecked
        }
        bluetoothSwitch.setSwitchChecked(isEnabled);
        bluetoothSwitch.setOnSwitchCheckedChangeListener(new SwitchCheckedListener(2, this));
        secondCard.setOnCardClickListener(new DevicesClickListener(this, 2));
        thirdCard.setOnCardClickListener(new DevicesClickListener(this, 3));

        enableLauncher = M(new androidx.media3.exoplayer.source.preload.a_2(22, this), new ActivityResultContracts.StartActivityForResult());
    }

    @Override
    public final void y() {
        I = true;
        mainActivity = null;

        bluetoothCard.setOnCardClickListener(null);
    }
}
