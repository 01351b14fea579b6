/*
 * System settings hub page. It shows a device-form label followed by the manufacturer, a wallpaper
 * preview taken from the activity, and five cards, each of which asks the parent UISettings to
 * open a numbered sub-page. The parent fragment and the activity are cast without checks, so this
 * page must be hosted inside UISettings within an activity that implements MainActivityInterface.
 * Both references are dropped in onDestroyView.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.UISettings;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;

public class UISystem extends Fragment {
    public TextView deviceText;
    public ImageView previewImage;
    public UISettings settings;
    public Context context;
    public UISettingsCard storageCard;
    public UISettingsCard aboutCard;
    public UISettingsCard homeCard;
    public UISettingsCard displayCard;
    public UISettingsCard multitaskingCard;
    public MainActivityInterface activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_system, container, false);
        context = view.getContext();
        activity = (MainActivityInterface) context;
        deviceText = view.findViewById(R.id.device_info);
        previewImage = view.findViewById(R.id.uis_wallpaper_preview);
        displayCard = view.findViewById(R.id.display_card);
        // Field names and view ids differ here: storageCard is bound to icon_pack_card,
        // multitaskingCard to support_card and homeCard to reset_card. The click targets below
        // follow the fields.
        storageCard = view.findViewById(R.id.icon_pack_card);
        aboutCard = view.findViewById(R.id.about_card);
        multitaskingCard = view.findViewById(R.id.support_card);
        homeCard = view.findViewById(R.id.reset_card);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        settings = (UISettings) getParentFragment();
        // Device form from resources, followed by the manufacturer
        int deviceForm = context.getResources().getInteger(R.integer.settings_display_mounted_device);
        // The resource integer selects the label: 0 gives the phone string, 1 gives the tablet
        // string, and any other value falls back to str_todo. The result reads "<form> -
        // <Build.MANUFACTURER>".
        deviceText.setText(new StringBuilder().append(context.getString(deviceForm == 0 ? R.string.app_device_phone : deviceForm == 1 ? R.string.app_device_tablet : R.string.str_todo)).append(" - ").append(Build.MANUFACTURER).toString());
        previewImage.setClipToOutline(true);
        // The activity supplies the bitmap, which is clipped to the view's outline by the line
        // above.
        previewImage.setImageBitmap(activity.getAppWallpaperMini());

        // Page numbers 11 to 15 are passed to UISettings.openPage together with true; what each
        // number opens is decided there.
        displayCard.setOnCardClickListener(v -> settings.openPage(11, true));
        storageCard.setOnCardClickListener(v -> settings.openPage(12, true));
        aboutCard.setOnCardClickListener(v -> settings.openPage(15, true));
        multitaskingCard.setOnCardClickListener(v -> settings.openPage(13, true));
        homeCard.setOnCardClickListener(v -> settings.openPage(14, true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settings = null;
        activity = null;
        displayCard.setOnCardClickListener(null);
    }
}
