/*
 * Apps settings hub with four cards: two open further pages inside the parent UISettings, and two
 * open the system's own settings screens. References are taken in onCreateView, click handlers are
 * set in onViewCreated, and onDestroyView clears them.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.settings.UISettings;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;

import java.util.ArrayList;

public class UIApps extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public MainActivityInterface mainActivity;
    public Context context;
    public UISettings settings;
    public UISettingsCard installedAppsCard;
    public UISettingsCard appIconsCard;
    public UISettingsCard defaultAppsCard;
    public UISettingsCard advancedSettingsCard;
    public TextView firstLabelText;
    public TextView thirdLabelText;
    public LinearLayout firstContainer;
    public LinearLayout secondContainer;
    public TextView fourthLabelText;
    public ArrayList<String> cardList;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_apps_layout, container, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        // getParentFragment is cast to UISettings, so this fragment only works when hosted inside
        // one.
        settings = (UISettings) getParentFragment();

        installedAppsCard = view.findViewById(R.id.first_card);
        // Layout ids and field names don't line up in order: the second card is default apps and
        // the third is app icons.
        defaultAppsCard = view.findViewById(R.id.second_card);
        appIconsCard = view.findViewById(R.id.third_card);
        advancedSettingsCard = view.findViewById(R.id.fourth_card);
        firstLabelText = view.findViewById(R.id.first_label_text);
        thirdLabelText = view.findViewById(R.id.second_label_text);
        firstContainer = view.findViewById(R.id.first_container);
        secondContainer = view.findViewById(R.id.second_container);
        fourthLabelText = view.findViewById(R.id.fourth_label_text);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // 41 and 42 are page codes handed to the parent's displayFragment.
        installedAppsCard.setOnCardClickListener(v -> settings.displayFragment(41));
        appIconsCard.setOnCardClickListener(v -> settings.displayFragment(42));
        // These two cards leave the app for system settings screens; startActivity throws if no
        // activity on the device handles the action.
        defaultAppsCard.setOnCardClickListener(v -> startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)));
        advancedSettingsCard.setOnCardClickListener(v -> startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the host activity and parent aren't held by this fragment after its view is
        // gone.
        mainActivity = null;
        cardList = null;
        settings = null;

        installedAppsCard.setOnCardClickListener(null);
        appIconsCard.setOnCardClickListener(null);
        defaultAppsCard.setOnCardClickListener(null);
    }
}
