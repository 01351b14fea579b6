/*
 * Privacy page whose cards open system screens: all-files access settings for this package, the
 * system home-app settings, this app's details page, and the privacy policy in a browser. The
 * storage card exists only on API 30 and later and is hidden below that. All actions are click
 * listeners set in onViewCreated using the context cached in onCreateView.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.config.UIPermissions;
import com.torrebex.hyperdroid.apps.intents.Apps;

public class UIPrivacy extends Fragment 
{
    private Context context;
    private UISettingsCard btn_app_storage_permission;
    private UISettingsCard btn_device_app_info;
    private UISettingsCard btn_device_launcher;
    private UISettingsCard btn_device_privacy_policy;

    public UIPrivacy()
    {
        
    }

    @Override
    public View
    onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_privacy, container, false);
        context = view.getContext();
        
        btn_app_storage_permission = view.findViewById(R.id.btn_app_storage_permission);
        btn_device_launcher = view.findViewById(R.id.btn_device_launcher);
        btn_device_app_info = view.findViewById(R.id.btn_device_app_info);
        btn_device_privacy_policy = view.findViewById(R.id.btn_device_privacy_policy);
        
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        // Build.VERSION_CODES.R is API 30, the level from which all-files access has its own
        // settings screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            btn_app_storage_permission.setOnCardClickListener(p -> {
                UIPermissions.openFileManageSettings(null, context, context.getPackageName());
            });
        }
        else btn_app_storage_permission.setVisibility(View.GONE);
        
        // The launcher card goes through openDefaultLauncherSettings, which checks that a handler
        // exists before starting anything.
        btn_device_launcher.setOnCardClickListener(p -> openDefaultLauncherSettings());
        btn_device_app_info.setOnCardClickListener(p -> Apps.openAppSettings(context, context.getPackageName()));
        // The policy page is opened through Apps.openUrl with a fixed address.
        btn_device_privacy_policy.setOnCardClickListener(p -> Apps.openUrl(context, "https://docs.example/privacy-policy/README.md"));
    }
    
    /**
     * If no activity handles Settings.ACTION_HOME_SETTINGS, resolveActivity returns null and the
     * click does nothing, avoiding the ActivityNotFoundException that startActivity would throw.
     */
    private void openDefaultLauncherSettings()
    {
        Intent setting_intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        if(setting_intent.resolveActivity(context.getPackageManager()) != null) startActivity(setting_intent);
    }
}
