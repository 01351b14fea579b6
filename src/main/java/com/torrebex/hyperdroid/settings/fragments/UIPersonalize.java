/*
 * Personalize hub page: it shows a small wallpaper preview supplied by the main activity and four
 * cards. Each card asks the parent UISettings fragment to display one sub-page, chosen by its
 * Const index (taskbar, colors, background, start menu). The parent reference is taken in
 * onViewCreated and released in onDestroyView, together with the card listeners, so clicks after
 * teardown do not reach it.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.settings.UISettings;

public class UIPersonalize extends Fragment 
{
    private Context context;
    private UISettingsCard settingsTaskbar, settingsColors, settingsBackground, settingsStartMenu;
    private ImageView desktopWallpaper;
    private UISettings parentFragment;

    public UIPersonalize()
    {
        
    }

    @Override
    public View
    onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_personalize, container, false);
        context = view.getContext();
        
        desktopWallpaper = view.findViewById(R.id.desktop_wallpaper);
        settingsTaskbar = view.findViewById(R.id.btn_settings_taskbar);
        settingsColors = view.findViewById(R.id.btn_settings_colors);
        settingsStartMenu = view.findViewById(R.id.btn_settings_startMenu);
        settingsBackground = view.findViewById(R.id.btn_settings_background);
        
        return view;
    }

    @Override
    public void
    onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // getParentFragment must return a UISettings, or this cast fails. The host context must
        // also implement MainActivityInterface.
        parentFragment = (UISettings) getParentFragment();
        MainActivityInterface mainActivity = (MainActivityInterface) context;
        
        // Clipping to the outline keeps the image inside the view's shape. The rounded border
        // drawable is set as foreground only on API 23 and up, because View.setForeground exists
        // only from that level.
        desktopWallpaper.setClipToOutline(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            desktopWallpaper.setForeground(ContextCompat.getDrawable(context, R.drawable.shape_rounded_corner_border_8));
        // The preview shows the activity's reduced wallpaper bitmap rather than loading the full
        // image here.
        desktopWallpaper.setImageBitmap(mainActivity.getAppWallpaperMini());
        
        // Each card is bound to exactly one page index, and the parent fragment does the actual
        // switch.
        settingsTaskbar.setOnCardClickListener(p -> parentFragment.displayFragment(Const.PERSONALIZE__TASKBAR_INDEX));
        settingsColors.setOnCardClickListener(p -> parentFragment.displayFragment(Const.PERSONALIZE__COLORS_INDEX));
        settingsBackground.setOnCardClickListener(p -> parentFragment.displayFragment(Const.PERSONALIZE__BACKGROUND_INDEX));
        settingsStartMenu.setOnCardClickListener(p -> parentFragment.displayFragment(Const.PERSONALIZE__STARTMENU_INDEX));
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The parent is released first, and then each card listener is cleared.
        parentFragment = null;
        settingsTaskbar.setOnCardClickListener(null);
        settingsColors.setOnCardClickListener(null);
        settingsBackground.setOnCardClickListener(null);
        settingsStartMenu.setOnCardClickListener(null);
    }
}
