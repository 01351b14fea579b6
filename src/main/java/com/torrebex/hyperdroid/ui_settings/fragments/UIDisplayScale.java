package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

public class UIDisplayScale extends Fragment {
    public static final int defaultValue = 0;
    public Context context;
    public ImageButton resetButton;
    public RelativeLayout rootLayout;
    public EditText scaleInput;
    public MainActivityInterface activity;
    public int orientation;
    public float scale;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_scale, container, false);
        context = view.getContext();
        activity = (MainActivityInterface) context;
        Configuration configuration = context.getResources().getConfiguration();
        orientation = configuration.orientation;
        rootLayout = view.findViewById(R.id.scale_fragment);
        scaleInput = view.findViewById(R.id.scale_input);
        resetButton = view.findViewById(R.id.reset_scale);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppExecutors.getSingleExecutor().execute(new DisplayScaleTask(this, 0));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }
}
