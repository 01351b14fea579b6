/*
 * Builds the display settings page shown inside a parent settings fragment, with different cards
 * depending on whether the screen is in portrait or landscape. onCreateView inflates the layout
 * and caches the views and the current orientation. onViewCreated then builds the adapters and
 * reads stored preferences on a single background executor after a fixed delay, and posts the
 * results to the main looper to wire up the cards. Scale, status-bar and hide-navigation choices
 * are written to SharedPrefs, and a change asks the hosting activity to recreate itself.
 * onDestroyView drops the activity and parent references and clears several listeners.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerClick;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerText;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.config.display.Orientation;
import com.torrebex.hyperdroid.config.display.Scale;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.settings.UISettings;
import com.torrebex.hyperdroid.variables.Global;

public class UIDisplay extends Fragment 
{
    private Context context;
    private Animation cardFadeIn;
    private TextView txt_navigation;
    private UISettingsCardSwitch switch_hide_nav, orientation_lock_switch;
    private UISettings parentFragment;
    private MainActivityInterface mainActivity;
    private UISettingsCardSpinnerText btn_screen_res;
    private UISettingsCardSpinnerClick scale_spinner;
    private UISettingsCardSpinner statusbar_spinner, orientation_spinner;
    
    /**
     * Filled on the background thread before the main-thread post is queued, so the posted setup
     * sees the stored values. mount_scale is loaded only in the landscape branch, and setupScaling
     * reads it only in landscape.
     */
    private float mount_scale;
    /**
     * orientation holds a Configuration.ORIENTATION_* value captured once in onCreateView. Both
     * onViewCreated and setupScaling branch on it, so a rotation shows up only when the view is
     * created again.
     */
    private int orientation, mount_orientation;
    
    public UIDisplay()
    {
        
    }

    @Override
    public View
    onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_display, container, false);
        context = view.getContext();
        // The host context must implement MainActivityInterface, or this cast throws
        // ClassCastException.
        mainActivity = (MainActivityInterface) context;
        orientation = getResources().getConfiguration().orientation;
        
        txt_navigation = view.findViewById(R.id.txt_navigation);
        
        scale_spinner = view.findViewById(R.id.scale_spinner);
        orientation_spinner = view.findViewById(R.id.orientation_spinner);
        orientation_lock_switch = view.findViewById(R.id.orientation_lock_switch);
        btn_screen_res = view.findViewById(R.id.btn_screen_res);
        statusbar_spinner = view.findViewById(R.id.spinner_statusbar_type);
        switch_hide_nav = view.findViewById(R.id.switch_hide_navigation);
        
        cardFadeIn = AnimationUtils.loadAnimation(context, R.anim.settings_card_show);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The parent must be a UISettings. Scale spinner position 3 and the scale card click both
        // use it to open the custom scale page.
        parentFragment = (UISettings) getParentFragment();
        
        // Portrait hides the navigation and status-bar controls and keeps the screen resolution
        // card, which landscape hides.
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            switch_hide_nav.setVisibility(View.GONE);
            statusbar_spinner.setVisibility(View.GONE);
            txt_navigation.setVisibility(View.GONE);
            
            // The sleep delays the adapter and preference work. An interrupt only ends the sleep
            // early, and the work still runs.
            AppExecutors.getSingleExecutor().execute(() -> {
                try { Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR); } catch (InterruptedException ignored) {}
                
                ArrayAdapter<String> scale_adapter = new ArrayAdapter<>(context, R.layout.ui_spinner_item, Display.getDisplayScaleArray(context));
                ArrayAdapter<CharSequence> orientation_adapter = ArrayAdapter.createFromResource(context, R.array.settings_display_orientation_types, R.layout.ui_spinner_item);
                
                mount_orientation = SharedPrefs.getDeviceOrientation();

                // View changes must happen on the main thread, so only the finished adapters and
                // values are handed over here.
                new Handler(Looper.getMainLooper()).post(() -> {
                    setupScaling(scale_adapter);
                    Orientation.mountSpinner(mount_orientation, mainActivity, orientation_spinner, orientation_adapter, orientation_lock_switch, cardFadeIn);
                    btn_screen_res.setSpinnerText(Scale.getScreenResolution(context));
                });
            });
        }
        else 
        {
            // Landscape drops the resolution card and also loads the status-bar adapter and the
            // hidden-navigation flag.
            btn_screen_res.setVisibility(View.GONE);
            
            AppExecutors.getSingleExecutor().execute(() -> {
                try { Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR); } catch (InterruptedException ignored) {}
                ArrayAdapter<String> scale_adapter = new ArrayAdapter<>(context, R.layout.ui_spinner_item, Display.getDisplayScaleArray(context));
                ArrayAdapter<CharSequence> statusbar_adapter = ArrayAdapter.createFromResource(context, R.array.settings_display_statusbar_types, R.layout.ui_spinner_item);
                ArrayAdapter<CharSequence> orientation_adapter = ArrayAdapter.createFromResource(context, R.array.settings_display_orientation_types, R.layout.ui_spinner_item);
                
                boolean is_hide_nav = SharedPrefs.isDeviceNavigationHidden();
                mount_scale = SharedPrefs.getDisplayScale(context);
                mount_orientation = SharedPrefs.getDeviceOrientation();
                
                new Handler(Looper.getMainLooper()).post(() -> {
                    setupScaling(scale_adapter);
                    // The lock switch is reset to unchecked before Orientation.mountSpinner is
                    // given it, so it starts from a known state.
                    orientation_lock_switch.setSwitchChecked(false);
                    Orientation.mountSpinner(mount_orientation, mainActivity, orientation_spinner, orientation_adapter, orientation_lock_switch, cardFadeIn);
                    setupSpinnerStatusBar(statusbar_adapter);
                    setupSwitchHideNav(is_hide_nav);
                });
            });
        }
    }
    
    /**
     * Installs the scale adapter. In landscape, Scale.mountSpinner selects the stored scale, and
     * spinner positions map to fixed factors. In portrait, position 0 is forced, and every
     * selection or card click only shows a toast saying scaling needs landscape.
     */
    private void setupScaling(ArrayAdapter<String> scale_adapter)
    {
        scale_spinner.setSpinnerAdapter_(scale_adapter);
        
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Scale.mountSpinner(mount_scale, scale_spinner);
            // Position 0 saves 1.0, position 1 saves 0.8 and position 2 saves 0.6. Position 3
            // opens the custom scale page instead of saving. Any other position does nothing.
            scale_spinner.setItemSelectListener(position -> {
                switch(position)
                {
                    case 0: saveUiDisplayScale(1f); break;
                    case 1: saveUiDisplayScale(0.8f); break;
                    case 2: saveUiDisplayScale(0.6f); break;
                    case 3: parentFragment.displayFragment(Const.SYSTEM__DISPLAY_SCALE_INDEX); break;
                }
            });
            // A tap on the card itself also leads to the custom scale page, alongside the
            // spinner's own position 3.
            scale_spinner.setOnCardClickListener(p -> parentFragment.displayFragment(Const.SYSTEM__DISPLAY_SCALE_INDEX));
        }
        else
        {
            scale_spinner.setSpinnerSelection(0);
            scale_spinner.setItemSelectListener(p -> Toast.makeText(context, getString(R.string.toast_supports_only_landscape), Toast.LENGTH_SHORT).show());
            scale_spinner.setOnCardClickListener(p -> Toast.makeText(context, getString(R.string.toast_supports_only_landscape), Toast.LENGTH_SHORT).show()); 
        }
    }
    
    /**
     * Restores the stored status-bar type as the spinner position, and saves a new position as the
     * type. A failed save is swallowed, and the finally block recreates the activity either way.
     */
    private void setupSpinnerStatusBar(ArrayAdapter<CharSequence> statusbar_adapter)
    {
        statusbar_spinner.setSpinnerAdapter(statusbar_adapter);
        statusbar_spinner.setSpinnerSelection(SharedPrefs.getDeviceStatusBarType());
        statusbar_spinner.setItemSelectListener(position -> {
            try {
                SharedPrefs.saveDeviceStatusBarType(position);
            } catch (Exception ignored) {
            } finally {
                mainActivity.recreateActivity();
            }
        });
    }
    
    /**
     * The stored state is applied before the listener is attached, so restoring it neither saves
     * nor recreates. Each later toggle saves the new flag and recreates the activity.
     */
    private void setupSwitchHideNav(boolean is_hide_nav)
    {
        switch_hide_nav.setSwitchChecked(is_hide_nav);
        switch_hide_nav.setOnSwitchCheckedChangeListener((button, is_checked) -> {
            SharedPrefs.saveDeviceNavigationHidden(is_checked);
            mainActivity.recreateActivity();
        });
    }
    
    /**
     * Every call marks the global scale state as changed. The value is written, with a recreate
     * callback, only when it differs from the stored one. For example, with 1.0 stored, choosing
     * 0.8 saves and recreates, while choosing 1.0 sets only the flag.
     */
    void saveUiDisplayScale(float scale_value)
    {
        Global.DISPLAY_SCALE_STATE = Display.SCALE_CHANGED;
        if(SharedPrefs.getDisplayScale(context) != scale_value)
            SharedPrefs.saveDisplayScale(scale_value, () -> mainActivity.recreateActivity());
    }
    
    @Override
    public void onDestroyView()
    {
        // Releases the activity and parent references and clears the card, switch and status-bar
        // listeners.
        super.onDestroyView();
        mainActivity = null;
        parentFragment = null;
        scale_spinner.setOnCardClickListener(null);
        switch_hide_nav.setOnSwitchCheckedChangeListener(null);
        statusbar_spinner.setOnSpinnerItemSelectedListener(null);
    }
}
