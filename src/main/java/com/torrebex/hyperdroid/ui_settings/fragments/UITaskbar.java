/*
 * Settings page for the taskbar: position, search app type and whether the widget button is shown.
 * onCreateView inflates the layout and captures the context, activity and orientation.
 * onViewCreated builds the two spinner adapters on a background executor, then on the main thread
 * binds them, preselects the stored values and attaches the listeners. The listeners work on this
 * fragment's public fields, including the first-selection flags. The widget switch is live only in
 * landscape; in portrait it is disabled and dimmed.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

public class UITaskbar extends Fragment {

  public Context context;
  public MainActivityInterface mainActivity;
  public Spinner positionSpinner,searchAppTypeSpinner;
  public SwitchCompat widgetButtonSwitch;
  public ArrayAdapter<CharSequence> searchAppTypeAdapter,positionAdapter;

  public int orientation;
  /**
   * Both flags start true and are cleared by their listeners on the first callback, so the
   * preselection made from stored preferences is not saved or applied again.
   */
  public boolean firstSearchAppTypeSelection = true,firstPositionSelection = true;

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState){
    // Adapters are created from resources off the main thread, and all view work is posted back to
    // the main handler, because views may only be touched there.
    AppExecutors.getSingleExecutor().execute(() -> {
      positionAdapter = ArrayAdapter.createFromResource(context, R.array.settings_taskbar_alignment_types, R.layout.ui_spinner_item);
      searchAppTypeAdapter = ArrayAdapter.createFromResource(context, R.array.settings_taskbar_search_app_types, R.layout.ui_spinner_item);
      AppExecutors.mainHandler().post(() -> {
        positionSpinner.setAdapter(positionAdapter);
        // The stored value is preselected before the listener is attached. The listener's
        // first-selection flag exists so that a callback for this preselection is not taken as a
        // user change.
        positionSpinner.setSelection(SharedPrefs.getTaskBarPosition());
        positionSpinner.setOnItemSelectedListener(new TaskbarPositionListener(this));
        searchAppTypeSpinner.setAdapter(searchAppTypeAdapter);
        searchAppTypeSpinner.setSelection(SharedPrefs.getSearchAppType());
        searchAppTypeSpinner.setOnItemSelectedListener(new SearchAppTypeListener(this));
        widgetButtonSwitch.setChecked(Global.TASKBAR_WIDGET_BTN_SHOW);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          widgetButtonSwitch.setOnCheckedChangeListener((button, status) -> {
            // The switch state goes into the global flag first, then the activity is told to
            // toggle the taskbar widget button.
            Global.TASKBAR_WIDGET_BTN_SHOW = status;
            mainActivity.toggleTaskbarBtnWidget();
          });
        } else {
          widgetButtonSwitch.setEnabled(false);
          widgetButtonSwitch.setAlpha(0.5f);
        }
      });
    });
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

    View view = inflater.inflate(R.layout.fragment_ui_taskbar,container,false);

    context = view.getContext();
    mainActivity = (MainActivityInterface)context;
    // Orientation is read once, at creation. The listeners and the switch setup compare against
    // this value, so a rotation is only seen when the view is created again.
    orientation = context.getResources().getConfiguration().orientation;

    searchAppTypeSpinner = view.findViewById(R.id.taskbar_search_app_type);
    positionSpinner = view.findViewById(R.id.taskbar_position);
    widgetButtonSwitch = view.findViewById(R.id.taskbar_switch);

    return view;
  }

  @Override
  public final void onDestroyView(){
    super.onDestroyView();
    // The listeners reach the activity through this field; it is dropped when the view goes.
    mainActivity = null;
    positionSpinner.setOnItemSelectedListener(null);
  }
}
