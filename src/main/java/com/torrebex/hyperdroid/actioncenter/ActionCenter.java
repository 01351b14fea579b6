/*
 * Shows a floating quick-settings panel as a dialog fragment anchored to the screen's bottom-right
 * corner, with shortcut buttons, an audio slider and Wi-Fi, Internet and Bluetooth status buttons.
 * The host context must implement OnDialogDismissListener and is told when the panel closes.
 * onAttach makes a single-thread executor that onDetach shuts down. onCreateDialog builds the view
 * and dialog once and caches them. Each onStart reads device status on that executor and posts the
 * slider and button states back to the main thread.
 */
package com.torrebex.hyperdroid.actioncenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.SharedPrefs;
import com.torrebex.hyperdroid.devices.network.Network;
import com.torrebex.hyperdroid.intents.Device;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The views and the cached dialog live in fields, so they outlive one onCreateDialog call and stay
 * reachable from onStart and setSystemUIAccent.
 */
public class ActionCenter extends DialogFragment {
    private SeekBar sliderAudioLevel;
    private ImageButton btnDeviceWifi, btnDeviceInternet, btnDeviceBluetooth;

    private RelativeLayout mainView;

    private Dialog dialog;
    /**
     * Guards onCreateDialog so inflation and listener setup happen only once per fragment
     * instance; later calls return the cached dialog.
     */
    private boolean isViewCreated = false;

    private ExecutorService executor;

    /**
     * Holds the host activity from onAttach until onDetach, so onDismiss after detach notifies no
     * one.
     */
    private OnDialogDismissListener dismissListener;

    private Context context;

    public interface OnDialogDismissListener {
        void onActionCenterDismissed();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the callback. Attaching to any other context throws at once
        // instead of failing later in onDismiss.
        if (context instanceof OnDialogDismissListener) {
            dismissListener = (OnDialogDismissListener) context;
        } else {
            throw new ClassCastException("ActionCenter must implement OnDialogDismissListener");
        }

        this.context = context;
        // A fresh executor per attach, because the one from the previous attach was shut down in
        // onDetach and can take no new tasks.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissListener = null;
        executor.shutdown(); // a new one comes with the next attach
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!isViewCreated) {
            // Any exception during setup shows a toast and leaves isViewCreated false, so the next
            // call tries the whole setup again.
            try {
                // Inflate the layout
                View view = requireActivity().getLayoutInflater().inflate(R.layout.app_ui_action_center, null);

                mainView = view.findViewById(R.id.mainView);
                sliderAudioLevel = view.findViewById(R.id.deviceAudioLevel);
                btnDeviceWifi = view.findViewById(R.id.btnDeviceWifi);
                btnDeviceInternet = view.findViewById(R.id.btnDeviceInternet);
                btnDeviceBluetooth = view.findViewById(R.id.btnDeviceBluetooth);
                ImageButton btnDeviceSettings = view.findViewById(R.id.btnDeviceSettings);
                ImageButton btnNearbyShare = view.findViewById(R.id.btnNearbyShare);
                ImageButton btnDeviceTheme = view.findViewById(R.id.btnDeviceTheme);
                ImageButton btnDeviceAccessibility = view.findViewById(R.id.btnDeviceAccessibility);

                sliderAudioLevel.setThumbTintMode(null);

                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setView(view);
                dialog = builder.create();

                // The transparent window background and zero dim leave only the layout's own
                // rounded panel visible, with the screen behind it undimmed.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setDimAmount(0f);

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM | Gravity.END; // Bottom-right position
                // With BOTTOM|END gravity, y is the gap from the bottom edge and x the gap from
                // the right edge, taken from the same margins the start menu uses.
                params.y = (int) context.getResources().getDimension(R.dimen.start_menu_margin_bottom);
                params.x = (int) context.getResources().getDimension(R.dimen.start_menu_margin_horizontal);
                dialog.getWindow().setAttributes(params);

                if (SharedPrefs.isStartAndTaskbarHasUiAccent(context)) {
                    // The accent colour is read from the fragment arguments under "accentColor",
                    // so a caller that enables the accent preference must supply it there.
                    mainView.setBackgroundTintList(ColorStateList.valueOf(getArguments().getInt("accentColor")));
                }

                // Each shortcut closes the panel before opening the system screen, so the panel is
                // not left over the launched settings.
                setupButtonClick(btnDeviceWifi, () -> Device.openWifiPanel(context));
                setupButtonClick(btnDeviceInternet, () -> Device.openInternetPanel(context));
                setupButtonClick(btnDeviceSettings, () -> Device.openDeviceSettings(context));
                setupButtonClick(btnNearbyShare, () -> Device.openNearbyShare(context));
                setupButtonClick(btnDeviceTheme, () -> Device.openThemeSettings(context));
                setupButtonClick(btnDeviceAccessibility, () -> Device.openAccessibilitySettings(context));


                sliderAudioLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) { }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only lifting the finger from the slider opens the system audio panel
                        // through Device. Progress changes during the drag do nothing here.
                        Device.openAudioPanel(context);
                    }
                });


                // Mark the view as created
                isViewCreated = true;

            } catch (Exception e) {
                Toast.makeText(context, "Coming soon !!", Toast.LENGTH_SHORT).show();
            }

        }

        return dialog;
    }

    /**
     * Wraps an action so the click dismisses this fragment first and then runs the action on the
     * main thread.
     */
    private void setupButtonClick(ImageButton button, Runnable action) {
        button.setOnClickListener(view -> {
            ActionCenter.this.dismiss();
            action.run();
        });
    }

    /**
     * Swaps both the background drawable and the icon tint. SRC_IN recolours only the icon's
     * opaque pixels, so its shape stays the same.
     */
    private static void setButtonActive(Context context, ImageButton button, boolean active) {
        button.setBackground(active ?
                ContextCompat.getDrawable(context, R.drawable.ui_action_center_btn_active) :
                ContextCompat.getDrawable(context, R.drawable.ui_action_center_btn));
        button.setColorFilter(active ?
                ContextCompat.getColor(context, R.color.color_scheme_ui) :
                ContextCompat.getColor(context, R.color.text_default), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width comes from a fixed dimension and the height wraps the content. This is set
            // in onStart because the dialog window exists only by then.
            int width = getResources().getDimensionPixelSize(R.dimen.action_center_width);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.ActionCenterAnimation);
        }

        // The status reads run off the main thread on each onStart, so reopening the panel
        // refreshes the slider and buttons.
        executor.execute(() -> {
            try {
                // Fetch audio level, Wi-Fi, Internet, and Bluetooth status in a background thread
                float audioLevel = Network.getAudioVolumePercentage(context);
                boolean isWifiEnabled = Network.isWifiEnabled(context);
                boolean isInternetConnected = Network.isInternetConnected(context);
                boolean isBluetoothEnabled = Network.isBluetoothEnabled();

                // Update the UI on the main thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The float percentage is truncated, e.g. 57.8 becomes progress 57.
                    sliderAudioLevel.setProgress((int) audioLevel);
                    setButtonActive(context, btnDeviceWifi, isWifiEnabled);
                    setButtonActive(context, btnDeviceInternet, isInternetConnected);
                    setButtonActive(context, btnDeviceBluetooth, isBluetoothEnabled);
                });
            } catch (Exception e) {
                Log.e("ActionCenter", "Error in background task", e);
            }
        });
    }

    /**
     * Lets the host change the accent while the panel exists. Before the view is built it does
     * nothing, and passing false clears the tint back to the layout's own background.
     */
    public void setSystemUIAccent(boolean systemUIAccent, int accentColor) {
        if (mainView != null) {
            mainView.setBackgroundTintList(systemUIAccent ?
                    ColorStateList.valueOf(accentColor) : null);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onActionCenterDismissed();
        }
    }
}
