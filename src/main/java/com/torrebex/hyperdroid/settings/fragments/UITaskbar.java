/*
 * Taskbar settings page with an alignment spinner, a search-app spinner and a widget-button
 * switch. Spinner adapters are built from string arrays on a background executor after a short
 * delay; the three controls are then set up on the main thread from stored values. Each spinner
 * ignores its first selection callback, which comes from restoring the stored position. Later
 * picks go to the hosting activity and SharedPrefs only in landscape; in any other orientation a
 * toast appears instead. The orientation read once in onCreateView decides this for the life of
 * the view.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.variables.Global;

public class UITaskbar extends Fragment {

    private MainActivityInterface mainActivity;

    private ArrayAdapter<CharSequence> adapterSearchApp;
    private Spinner spinnerSearchApp;
    /**
     * True until the first onItemSelected for spinnerSearchApp arrives; that call is dropped.
     */
    private boolean isSpinnerSearchAppFirstCall = true;

    private ArrayAdapter<CharSequence> adapterTaskbarAlign;

    private Spinner spinnerTaskbarAlignment;
    /**
     * Same rule for the alignment spinner. It is also set back to true before the saved position
     * is restored after a rejected pick.
     */
    private boolean isSpinnerTaskBarAlignFirstCall = true;

    private SwitchCompat switch_widget_show;

    private Context context;
    /**
     * Configuration orientation, read once in onCreateView and used by both spinners and the
     * widget switch.
     */
    private int orientation;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_taskbar, container, false);

        // Get Context
        context = rootView.getContext();

        // Initialize mainActivity
        mainActivity = (MainActivityInterface) context;

        // Initialize variables
        orientation = getResources().getConfiguration().orientation;

        spinnerSearchApp = rootView.findViewById(R.id.spinner_search_app_type);
        spinnerTaskbarAlignment = rootView.findViewById(R.id.spinnerTaskbarAlignment);

        switch_widget_show = rootView.findViewById(R.id.switch_widget_show);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Run time difficult task in the background
        AppExecutors.getSingleExecutor().execute(() -> {

            try {
                // Sleep for 500 millisecond
                Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR);
            } catch (InterruptedException e) {
            }

            // Initialize Spinners Adapters
            adapterSearchApp = ArrayAdapter.createFromResource(context, R.array.settings_taskbar_search_app_types, R.layout.ui_spinner_item);
            // The adapter fields are written here on the executor thread and read only inside the
            // runnable posted below, which runs after both are set.
            adapterTaskbarAlign = ArrayAdapter.createFromResource(context, R.array.settings_taskbar_alignment_types, R.layout.ui_spinner_item);

            new Handler(Looper.getMainLooper()).post(() -> {

                // Update Spinners and widget switch
                setupSpinnerTaskbarAlignment();
                setupSpinnerSearchApp();
                setupWidgetBtn();

            });

        });

    }

    /**
     * Precondition: adapterTaskbarAlign is set and SharedPrefs.getTaskBarPosition returns an index
     * inside R.array.settings_taskbar_alignment_types.
     */
    void setupSpinnerTaskbarAlignment() {

        // Set the adapter & default selection pos to Spinner
        spinnerTaskbarAlignment.setAdapter(adapterTaskbarAlign);
        spinnerTaskbarAlignment.setSelection(SharedPrefs.getTaskBarPosition());

        // On the spinner item selection
        spinnerTaskbarAlignment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner reports the selection restored above once it lays out; skipping it
                // keeps the stored position from being re-applied as if the user had chosen it.
                if (isSpinnerTaskBarAlignFirstCall) {
                    // Skip the first call
                    isSpinnerTaskBarAlignFirstCall = false;
                    return;
                }

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    // The position is pushed to the activity, to SharedPrefs and to
                    // Global.TASKBAR_POS so the live taskbar, the stored setting and the global
                    // value agree.
                    mainActivity.setTaskbarPosition(position);
                    SharedPrefs.saveTaskBarPosition(position);
                    Global.TASKBAR_POS = position;

                    // Update start menu on settings close
                    StartMenu.IS_BG_CHANGED = true;

                } else {
                    Toast.makeText(context, getString(R.string.toast_supports_only_landscape), Toast.LENGTH_SHORT).show();
                    // Nothing was saved: show the saved alignment again; the call its selection brings is skipped
                    isSpinnerTaskBarAlignFirstCall = true;
                    spinnerTaskbarAlignment.setSelection(SharedPrefs.getTaskBarPosition());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * Same pattern as the alignment spinner; SharedPrefs.getSearchAppType gives the starting
     * index, which must fit R.array.settings_taskbar_search_app_types.
     */
    void setupSpinnerSearchApp() {

        // Set the adapter & default selection pos to Spinner
        spinnerSearchApp.setAdapter(adapterSearchApp);
        spinnerSearchApp.setSelection(SharedPrefs.getSearchAppType());

        // On the spinner item selection
        spinnerSearchApp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (isSpinnerSearchAppFirstCall) {
                    // Skip the first call
                    isSpinnerSearchAppFirstCall = false;
                    return;
                }

                // Landscape picks go to the activity and SharedPrefs; there is no global value to
                // update here.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mainActivity.setTaskbarSearchApp(position);
                    SharedPrefs.saveSearchAppType(position);

                } else {
                    Toast.makeText(context, getString(R.string.toast_supports_only_landscape), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * Shows Global.TASKBAR_WIDGET_BTN_SHOW. In landscape each toggle writes that flag before
     * calling toggleTaskbarBtnWidget; otherwise the switch is disabled and drawn at half opacity.
     */
    void setupWidgetBtn() {

        switch_widget_show.setChecked(Global.TASKBAR_WIDGET_BTN_SHOW);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch_widget_show.setOnCheckedChangeListener((compoundButton, status) -> {
                Global.TASKBAR_WIDGET_BTN_SHOW = status;
                mainActivity.toggleTaskbarBtnWidget();
            });

        } else {
            switch_widget_show.setEnabled(false);
            switch_widget_show.setAlpha(0.5f);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear data
        mainActivity = null;
        // Detaching keeps a late selection callback from using the cleared mainActivity.
        spinnerTaskbarAlignment.setOnItemSelectedListener(null);

    }

}
