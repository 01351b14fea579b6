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

  public Context c;
  public MainActivityInterface ma;
  public Spinner s_position,s_search_app_type;
  public SwitchCompat sw;
  public ArrayAdapter<CharSequence> searchAppTypeAdapter,positionAdapter;

  /* orientation */
  public int cached;
  public boolean bool2 = true,bool3 = true;

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState){
    AppExecutors.getSingleExecutor().execute(() -> {
      positionAdapter = ArrayAdapter.createFromResource(c, R.array.settings_taskbar_alignment_types, R.layout.ui_spinner_item);
      searchAppTypeAdapter = ArrayAdapter.createFromResource(c, R.array.settings_taskbar_search_app_types, R.layout.ui_spinner_item);
      AppExecutors.mainHandler().post(() -> {
        s_position.setAdapter(positionAdapter);
        s_position.setSelection(SharedPrefs.getTaskBarPosition());
        s_position.setOnItemSelectedListener(new UITaskbarClosure(this));
        s_search_app_type.setAdapter(searchAppTypeAdapter);
        s_search_app_type.setSelection(SharedPrefs.getSearchAppType());
        s_search_app_type.setOnItemSelectedListener(new UITaskbarClosure2(this));
        sw.setChecked(Global.TASKBAR_WIDGET_BTN_SHOW);
        if (cached == Configuration.ORIENTATION_LANDSCAPE) {
          sw.setOnCheckedChangeListener((button, status) -> {
            Global.TASKBAR_WIDGET_BTN_SHOW = status;
            ma.toggleTaskbarBtnWidget();
          });
        } else {
          sw.setEnabled(false);
          sw.setAlpha(0.5f);
        }
      });
    });
  }

  @Override
  public final View onCreateView(LayoutInflater i, ViewGroup viewGroup, Bundle savedInstanceState){

    View v = i.inflate(R.layout.fragment_ui_taskbar,viewGroup,false);

    c = v.getContext();
    ma = (MainActivityInterface)c;
    cached = c.getResources().getConfiguration().orientation;

    s_search_app_type = v.findViewById(R.id.taskbar_search_app_type);
    s_position = v.findViewById(R.id.taskbar_position);
    sw = v.findViewById(R.id.taskbar_switch);

    return v;
  }

  @Override
  public final void onDestroyView(){
    super.onDestroyView();
    ma = null;
    s_position.setOnItemSelectedListener(null);
  }
}
