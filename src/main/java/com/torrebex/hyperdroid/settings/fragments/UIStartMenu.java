/*
 * Start-menu settings page. It sizes three preview images and their radio buttons to 28% of a
 * width. That width comes from the fragment arguments when present, otherwise from the root view
 * once it is laid out. After a short delay on a background executor it reads the stored app-column
 * count and the search auto-focus flag. Then, on the main thread, it checks the matching radio
 * button and switch and attaches listeners that save later changes. Column choices also go to the
 * hosting activity and set StartMenu.IS_BG_CHANGED. onDestroyView drops the activity reference and
 * the radio-group listener.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.variables.Global;

/**
 * The view's context must implement MainActivityInterface, since onCreateView casts it to that
 * type.
 */
public class UIStartMenu extends Fragment {

    // Hosting activity callbacks
    private MainActivityInterface mainActivity;
    /**
     * Preview images that setupStartMenuImages resizes together.
     */
    private ImageView imageView, imageView2, imageView3;

    private RadioGroup radioGroup;
    private RadioButton radioBtn1, radioBtn2, radioBtn3;

    private UISettingsCardSwitch switch_autofocus_input;


    /**
     * Stores the width under "param" so onCreateView can size the images at once instead of
     * waiting for layout; a fragment created without arguments measures its own root view instead.
     */
    public static UIStartMenu newInstance(int widthInPixels) {

        UIStartMenu fragment = new UIStartMenu();
        Bundle args = new Bundle();
        args.putInt("param", widthInPixels);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_startmenu, container, false);

        // Initialize mainActivity
        mainActivity = (MainActivityInterface) rootView.getContext();

        // Initialize views
        imageView = rootView.findViewById(R.id.img_1);
        imageView2 = rootView.findViewById(R.id.img_2);
        imageView3 = rootView.findViewById(R.id.img_3);

        radioGroup = rootView.findViewById(R.id.radio_group);
        radioBtn1 = rootView.findViewById(R.id.radio_button_1);
        radioBtn2 = rootView.findViewById(R.id.radio_button_2);
        radioBtn3 = rootView.findViewById(R.id.radio_button_3);

        switch_autofocus_input = rootView.findViewById(R.id.switch_autofocus_input);

        // Initialize Data
        if (getArguments() != null) {

            setupStartMenuImages(getArguments().getInt("param"));

        } else {
            // Wait for the rootView to be fully laid out
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // getWidth is 0 before the first layout pass, which is why sizing waits for this
                // callback. Removing the listener first makes the sizing run once rather than on
                // every later layout.
                @Override
                public void onGlobalLayout() {
                    // Remove the listener to avoid multiple callbacks
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Get the root view width
                    int screenWidth = rootView.getWidth();

                    setupStartMenuImages(screenWidth);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Run time difficult task in the background
        AppExecutors.getSingleExecutor().execute(() -> {

            // Waits Const.DELAY_TO_RUN_EXECUTOR before reading; an interrupt only ends the wait
            // early, and the reads below still run.
            try {
                // Sleep for 500 millisecond
                Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR);
            } catch (InterruptedException e) {
            }

            // Start menu apps grid
            int currentOption = SharedPrefs.getStartMenuAppColumns();
            // Start menu search auto focus
            boolean autoFocus = Global.STARTMENU_SEARCH_AUTO_FOCUS;

            // Views may only be touched on the main thread, so the values read on the executor are
            // handed to a main-looper handler.
            new Handler(Looper.getMainLooper()).post(() -> {

                // Update UI
                setupRadioButtonOption(currentOption);
                setupSwitchAutoSearchFocus(autoFocus);

            });

        });

    }

    /**
     * Checks the button for 4, 5 or 6 columns; any other stored value leaves no button checked.
     * The listener is attached after this check, so restoring the stored value is not written back
     * as a change.
     */
    private void setupRadioButtonOption(int currentSelectedOp) {

        switch (currentSelectedOp) {
            case 4:
                radioBtn1.setChecked(true);
                break;

            case 5:
                radioBtn2.setChecked(true);
                break;

            case 6:
                radioBtn3.setChecked(true);
                break;
        }

        // Maps the checked id back to a column count: button 1 gives 4, button 2 gives 5, and any
        // other id gives 6.
        radioGroup.setOnCheckedChangeListener((radioGroup, radioButtonId) -> {

            int value;

            if (radioButtonId == R.id.radio_button_1) {
                value = 4;
            } else if (radioButtonId == R.id.radio_button_2) {
                value = 5;
            } else {
                value = 6;
            }

            // The count is applied to the running start menu through the activity and also stored
            // through SharedPrefs.
            mainActivity.setStartMenuAppColumns(value);
            SharedPrefs.saveStartMenuAppColumns(value);

            // Update start menu on settings close
            StartMenu.IS_BG_CHANGED = true;

        });

    }

    /**
     * Shows the flag read from Global, then saves each toggle through SharedPrefs.
     */
    private void setupSwitchAutoSearchFocus(boolean autoFocus) {

        // Update UI
        switch_autofocus_input.setSwitchChecked(autoFocus);

        // Update value on click
        switch_autofocus_input.setOnSwitchCheckedChangeListener((buttonView, isChecked) ->
                SharedPrefs.saveStartMenuSearchAutoFocus(isChecked));

    }


    /**
     * Example: a width of 1080 gives newWidth 302 (1080 × 0.28 = 302.4, truncated). A 200×150
     * drawable gives aspect 0.75 and newHeight 226 (226.5 truncated). Only the first image's
     * drawable is measured, and nothing is resized when it has none.
     */
    private void setupStartMenuImages(int screenWidth) {

        /*
         * Define the percentage of the screen width for the image
         * 28% w.r.t (width)
         */
        double widthPercentage = 0.28;
        int newWidth = (int) (screenWidth * widthPercentage);

        // Get the image dimensions
        Drawable drawable = imageView.getDrawable();

        if (drawable != null) {
            int originalWidth = drawable.getIntrinsicWidth();
            int originalHeight = drawable.getIntrinsicHeight();

            // Calculate the height of the image based on the original aspect ratio
            float aspectRatio = (float) originalHeight / originalWidth;
            int newHeight = (int) (newWidth * aspectRatio);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

            // Set the new width  & height images
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;

            // All three images receive the same LayoutParams object, so they share one size.
            imageView.setLayoutParams(layoutParams);
            imageView2.setLayoutParams(layoutParams);
            imageView3.setLayoutParams(layoutParams);

            // Set the new width for radio buttons
            ViewGroup.LayoutParams radioLayoutParams = radioBtn1.getLayoutParams();
            // The buttons take the image width only; their height keeps its layout value.
            radioLayoutParams.width = newWidth;

            radioBtn1.setLayoutParams(radioLayoutParams);
            radioBtn2.setLayoutParams(radioLayoutParams);
            radioBtn3.setLayoutParams(radioLayoutParams);

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear data
        mainActivity = null; // Clear the reference to avoid memory leaks
        // Detaching the listener keeps a late check change from calling into the cleared
        // mainActivity.
        radioGroup.setOnCheckedChangeListener(null);

    }

}
