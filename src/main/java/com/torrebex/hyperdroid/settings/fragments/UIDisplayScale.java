/*
 * Custom display scale page: the stored scale is read on the background executor after a delay,
 * then shown on the main thread as a whole percentage in an edit field. Confirming saves the
 * entered percentage as a scale factor and recreates the activity when the value changed. Editing
 * is offered only when the orientation captured in onCreateView is landscape; otherwise the card
 * is dimmed and the field disabled.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.config.display.Display;
import com.torrebex.hyperdroid.config.display.Scale;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

public class UIDisplayScale extends Fragment 
{
    private Context context;
    private RelativeLayout scale_ui_card;
    private MainActivityInterface mainActivity;
    private EditText scale_edittext;
    private ImageButton scale_custom_btn_confirm;
    
    /**
     * Stored scale factor, written on the executor thread before setupScaleEditTextListener is
     * posted to the main looper.
     */
    private float mount_scale;
    private int orientation;
    
    public UIDisplayScale()
    {
        
    }

    @Override
    public View
    onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_display_scale, container, false);
        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        orientation = getResources().getConfiguration().orientation;
        
        scale_ui_card = view.findViewById(R.id.scale_ui_card);
        scale_edittext = view.findViewById(R.id.scale_edittext);
        scale_custom_btn_confirm = view.findViewById(R.id.scale_custom_btn_confirm);
        
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        AppExecutors.getSingleExecutor().execute(() -> {
            try { Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR); } catch (InterruptedException ignored) {}
            mount_scale = SharedPrefs.getDisplayScale(context);
            
            // The edit field may only be touched on the main thread, so its setup is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(this::setupScaleEditTextListener);
        });
    }
    
    void setupScaleEditTextListener()
    {
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // The factor becomes a whole percentage by multiplying and truncating, so a stored 0.8
            // shows as "80".
            scale_edittext.setText(String.valueOf((int) (mount_scale * 100)));
            scale_edittext.addTextChangedListener(Scale.createTextWatcher(scale_custom_btn_confirm));
            // These IME flags stop the keyboard from taking over the screen in full-screen extract
            // mode, which matters in landscape.
            scale_edittext.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            scale_custom_btn_confirm.setOnClickListener(p -> {
                // Only entries from 45 to 135 inclusive are saved, as a factor, so "90" becomes
                // 0.9. Out-of-range values are ignored without feedback.
                float scale_value = Float.parseFloat(scale_edittext.getText().toString());
                if(scale_value >= 45f && scale_value <= 135f)
                    saveUiDisplayScale(scale_value / 100);
            });
        }
        else
        {
            // Portrait dims the card and disables the field, so no listeners are attached.
            scale_ui_card.setAlpha(0.6f);
            scale_edittext.setEnabled(false);
        }
    }
    
    void saveUiDisplayScale(float scale_value)
    {
        // Marks the scale as changed on every call. Saving and recreating happen only when the new
        // factor differs from the stored one.
        Global.DISPLAY_SCALE_STATE = Display.SCALE_CHANGED;
        if(SharedPrefs.getDisplayScale(context) != scale_value)
            SharedPrefs.saveDisplayScale(scale_value, () -> mainActivity.recreateActivity());
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mainActivity = null;
    }
}
