/*
 * Privacy settings page with three cards. The access card calls
 * UIPermissions.openFileManageSettings for this package. The app-info card opens the system
 * settings for this package. The policy card hands a fixed policy address to Apps.openUrl.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.intents.Apps;
import com.torrebex.hyperdroid.config.UIPermissions;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;

public class UIPrivacy extends Fragment {
    public Context context;
    public UISettingsCard accessCard;
    public UISettingsCard privacyPolicyCard;
    public UISettingsCard appInfoCard;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_privacy, container, false);
        context = view.getContext();
        accessCard = view.findViewById(R.id.access_card);
        appInfoCard = view.findViewById(R.id.sensor_card);
        privacyPolicyCard = view.findViewById(R.id.history_card);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The access card exists only on API 30 and later. On older versions it is set to GONE
        // rather than disabled, so it takes no space in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) accessCard.setOnCardClickListener(v -> UIPermissions.openFileManageSettings(null, context, context.getPackageName()));
        else accessCard.setVisibility(View.GONE);

        appInfoCard.setOnCardClickListener(v -> Apps.openAppSettings(context, context.getPackageName()));
        privacyPolicyCard.setOnCardClickListener(v -> Apps.openUrl(context, "https://docs.example/privacy-policy/README.md"));
    }
}
