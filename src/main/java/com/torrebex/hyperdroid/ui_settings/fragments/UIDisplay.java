package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.UISettings;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerText;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIDisplay extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public int orientation;
    public int density;
    public float scale;
    public MainActivityInterface mainActivity;
    public UISettings settings;
    public Context context;
    public TextView headerText;
    public UISettingsCardSpinner scaleSpinner;
    public UISettingsCardSpinner densitySpinner;
    public UISettingsCardSwitch secondSwitch;
    public UISettingsCardSpinner resolutionSpinner;
    public UISettingsCardSpinnerText textSpinner;
    public UISettingsCardSwitch firstSwitch;

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup g, Bundle b) {
        View view = i.inflate(R.layout.ui_display_layout, g, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        orientation = context.getResources().getConfiguration().orientation;
        headerText = view.findViewById(R.id.header_display);
        scaleSpinner = view.findViewById(R.id.scale_spinner);
        densitySpinner = view.findViewById(R.id.density_spinner);
        secondSwitch = view.findViewById(R.id.turbo_switch);
        textSpinner = view.findViewById(R.id.text_spinner_card);
        resolutionSpinner = view.findViewById(R.id.full_mirror_button);
        firstSwitch = view.findViewById(R.id.cast_screen_switch);

        return view;
    }

    @Override
    public final void J(Bundle b, View view) {
        settings = (UISettings) A;

        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            firstSwitch.setVisibility(8);
            resolutionSpinner.setVisibility(8);
            headerText.setVisibility(8);
            secondSwitch.setEnabled(false);

            AppExecutors.getSingleExecutor().execute(new DisplayInitTask(this, 0));
        } else {
            textSpinner.setVisibility(8);

            AppExecutors.getSingleExecutor().execute(new DisplayInitTask(this, 1));
        }
    }

    @Override
    public final void y() {
        I = true;
        mainActivity = null;
        settings = null;

        scaleSpinner.setOnCardClickListener(null);
        firstSwitch.setOnSwitchCheckedChangeListener(null);
        resolutionSpinner.setItemSelectedListener(null);
    }

    public final void setupScaleSpinner(){
        int maxDisplayScale = context.getResources().getInteger(R.integer.max_display_scale);
        String firstItem;
        int secondItem;

        if(maxDisplayScale != 0){
            firstItem = maxDisplayScale != 1 ? context.getString(R.string.ui_display_scale_large) : context.getString(R.string.ui_display_scale_medium);
            secondItem = R.string.ui_display_scale_small;
        }else{
            firstItem = context.getString(R.string.ui_display_scale_large);
            secondItem = R.string.ui_display_scale_tiny;
        }

        scaleSpinner.setArray(new String[]{
                firstItem, context.getString(secondItem),
                context.getString(R.string.ui_display_scale_normal), context.getString(R.string.ui_display_scale_zoomed)});

        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            int item;

            if(scale == 1f){
                item = 0;
            }else if(scale == 0.8f){
                item = 1;
            }else if(scale == 0.6f){
                item = 2;
            }else{
                item = 3;
            }

            scaleSpinner.setSelection(item);
            scaleSpinner.setItemSelectListener(new ScaleSelectListener(this, 1));
            scaleSpinner.setOnCardClickListener(new ScaleCardClickListener(this, 0));

            return;
        }

        scaleSpinner.setSelection(0);
        scaleSpinner.setItemSelectListener(new ScaleSelectListener(this, 2));
        scaleSpinner.setOnCardClickListener(new ScaleCardClickListener(this, 1));
    }
}
