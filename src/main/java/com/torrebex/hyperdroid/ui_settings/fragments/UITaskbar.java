package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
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
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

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
  public final void J(Bundle savedInstanceState, View view){
    AppExecutors.getSingleExecutor().execute(new TaskbarLoadTask(this, 0));
  }

  @Override
  public final View w(LayoutInflater i, ViewGroup viewGroup, Bundle savedInstanceState){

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
  public final void y(){
    // Lifecycle call flag of the base Fragment
    I = true;
    ma = null;
    s_position.setOnItemSelectedListener(null);
  }
}
