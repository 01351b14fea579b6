/*
 * Personalisation hub page. It shows a small copy of the app wallpaper and four cards, each of
 * which asks the parent settings fragment to open a numbered sub-page. The page must be hosted
 * inside a UISettings parent and inside an activity that implements MainActivityInterface, because
 * both are cast without checks. The card listeners and the parent reference are cleared in
 * onDestroyView.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.UISettings;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;

public class UIPersonalize extends Fragment {
    public Context context;
    public UISettingsCard colorCard;
    public UISettingsCard startMenuCard;
    public UISettingsCard taskbarCard;
    public UISettingsCard wallpaperCard;
    public ImageView wallpaperPreview;
    public UISettings settings;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_personalize, container, false);
        context = view.getContext();
        wallpaperPreview = view.findViewById(R.id.uis_wallpaper_preview);
        wallpaperCard = view.findViewById(R.id.bckg_picker_card);
        colorCard = view.findViewById(R.id.appearance_card);
        startMenuCard = view.findViewById(R.id.font_picker_card);
        taskbarCard = view.findViewById(R.id.theme_card);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The parent is taken here, after the view exists. A different parent type throws
        // ClassCastException, and every card click below depends on this reference being non-null.
        settings = (UISettings) getParentFragment();
        MainActivityInterface activity = (MainActivityInterface) context;

        // Clips the bitmap to the view's outline and draws panel_background over it as a
        // foreground.
        wallpaperPreview.setClipToOutline(true);
        wallpaperPreview.setForeground(ContextCompat.getDrawable(context, R.drawable.panel_background));
        wallpaperPreview.setImageBitmap(activity.getAppWallpaperMini());

        // Page numbers 31 to 34 are passed to UISettings.openPage together with true; what each
        // number opens is decided there.
        wallpaperCard.setOnCardClickListener(v -> settings.openPage(31, true));
        colorCard.setOnCardClickListener(v -> settings.openPage(32, true));
        taskbarCard.setOnCardClickListener(v -> settings.openPage(33, true));
        startMenuCard.setOnCardClickListener(v -> settings.openPage(34, true));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settings = null;
        wallpaperCard.setOnCardClickListener(null);
        colorCard.setOnCardClickListener(null);
        taskbarCard.setOnCardClickListener(null);
        startMenuCard.setOnCardClickListener(null);
    }
}
