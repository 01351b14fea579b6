/*
 * Settings page for the display scale percentage, which can be edited only in landscape.
 * onCreateView binds the views and records the current orientation. onViewCreated reads the saved
 * scale on the single background executor, then posts back to the main thread to fill the field
 * and wire the apply button. In portrait the panel is dimmed and the field disabled instead. A
 * valid new value is saved, and the activity is recreated once the save completes.
 */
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
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.display.Scale;
import com.torrebex.hyperdroid.variables.Global;

public class UIDisplayScale extends Fragment {
    public static final int defaultValue = 0;
    public Context context;
    public ImageButton applyButton;
    public RelativeLayout rootLayout;
    public EditText scaleInput;
    public MainActivityInterface activity;
    /**
     * Captured once at inflation, so a rotation changes this page's behaviour only when the
     * fragment's view is rebuilt.
     */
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
        applyButton = view.findViewById(R.id.reset_scale);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppExecutors.getSingleExecutor().execute(() -> {
            scale = SharedPrefs.getDisplayScale(context);
            AppExecutors.mainHandler().post(() -> {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The stored scale is a fraction shown as a whole percent, so 0.9 becomes
                    // "90". The cast truncates, so 0.905 also shows as "90".
                    scaleInput.setText(String.valueOf((int) (scale * 100)));
                    // Added after setText so that filling in the saved value does not itself pass
                    // through the watcher.
                    scaleInput.addTextChangedListener(Scale.createScaleWatcher(applyButton));
                    applyButton.setOnClickListener(v -> {
                        float value = Float.parseFloat(scaleInput.getText().toString());
                        // Only percentages from 45 to 135 inclusive are acted on. Anything else,
                        // such as 140, is ignored without feedback.
                        if (value >= 45f && value <= 135f) {
                            Global.DISPLAY_SCALE_STATE = 1;
                            // Compares against the stored fraction, so entering 100 while 1.0 is
                            // saved skips both the save and the activity recreate.
                            if (SharedPrefs.getDisplayScale(context) != value / 100)
                                SharedPrefs.saveDisplayScale(value / 100, () -> activity.recreateActivity());
                        }
                    });
                } else {
                    rootLayout.setAlpha(0.6f);
                    scaleInput.setEnabled(false);
                }
            });
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }
}
