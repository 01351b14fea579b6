/*
 * Manages the app wallpaper: picking an image or one of two built-in themes, and turning the
 * wallpaper on or off. Both image paths show a loading state, build the bitmap on the single
 * background executor and post the result to the main thread. There the static apply methods end
 * the loading state, hand the bitmap to the main activity and refresh the preview from its mini
 * copy. The switch dims or undims the controls and forwards the choice to the main activity; its
 * starting state comes from the "wallpaper_enabled" preference, which defaults to on.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.Wallpapers;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.UIProgressCircular;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

import java.io.InputStream;

public class UIBackground extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public View rootView;
    public MainActivityInterface mainActivity;
    public Context context;
    public ImageView previewImage;
    public View theme1Button;
    public View theme2Button;
    public View clearImage;
    public RelativeLayout overlayLayout;
    public LinearLayout previewContainer;
    public UIProgressCircular loadingIndicator;
    public TextView resetText;
    public UISettingsCardSwitch wallpaperSwitch;
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the fragment is created.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher;

    public UIBackground() {
        super();
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Nothing happens on a cancelled pick or a result without data, so the loading state
            // is never shown for it.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
            Uri uri = result.getData().getData();
            setLoading(true);
            AppExecutors.getSingleExecutor().execute(() -> {
                Bitmap bitmap = null;
                // try-with-resources closes the stream even when decoding or resizing throws.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = Wallpapers.createWallpaperBitmap(context, BitmapFactory.decodeStream(in));
                } catch (Exception ignored) {
                    // The app wallpaper falls back to its default
                }
                // Copied into an effectively final variable because bitmap is reassigned above,
                // and the posted lambda can only capture a final value.
                Bitmap picked = bitmap;
                // The bitmap may be null here if opening or decoding failed; it is passed on as
                // is.
                AppExecutors.mainHandler().post(() -> applyPickedBitmap(this, picked));
            });
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ui_background_layout, container, false);

        context = rootView.getContext();
        mainActivity = (MainActivityInterface) context;
        previewImage = rootView.findViewById(R.id.preview_image);
        overlayLayout = rootView.findViewById(R.id.overlay_layout);
        previewContainer = rootView.findViewById(R.id.preview_container);
        theme1Button = rootView.findViewById(R.id.first_pick_image_button);
        theme2Button = rootView.findViewById(R.id.second_pick_image_button);
        clearImage = rootView.findViewById(R.id.clear_background_image);
        loadingIndicator = rootView.findViewById(R.id.background_progress);
        resetText = rootView.findViewById(R.id.reset_text);
        wallpaperSwitch = rootView.findViewById(R.id.wallpaper_switch);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        theme1Button.setClipToOutline(true);
        theme2Button.setClipToOutline(true);
        wallpaperSwitch.setSwitchEnabled(false);

        // A missing preference counts as enabled; the disabled look below matches what the switch
        // listener applies for false.
        if(SharedPrefs.prefs.getBoolean("wallpaper_enabled", true)){
            wallpaperSwitch.setSwitchChecked(true);
        }else{
            overlayLayout.setAlpha(0.5f);
            previewContainer.setAlpha(0.5f);
            resetText.setEnabled(false);
            wallpaperSwitch.setSwitchChecked(false);
        }

        // Mirrors the initial setup above so the look stays tied to the switch state, and also
        // tells the main activity.
        wallpaperSwitch.setOnSwitchCheckedChangeListener((button, checked) -> {
            overlayLayout.setAlpha(checked ? 1f : 0.5f);
            previewContainer.setAlpha(checked ? 1f : 0.5f);
            resetText.setEnabled(checked);
            mainActivity.enableWallpaper(checked);
        });
        resetText.setOnClickListener(v -> launchImagePicker());
        // Both the reset text and the clear button open the same picker.
        clearImage.setOnClickListener(v -> launchImagePicker());
        theme1Button.setOnClickListener(v -> loadDefault("theme1"));
        theme2Button.setOnClickListener(v -> loadDefault("theme2"));
        previewImage.setClipToOutline(true);
        previewImage.setImageBitmap(mainActivity.getAppWallpaperMini());
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;

        theme1Button.setOnClickListener(null);
        theme2Button.setOnClickListener(null);
        resetText.setOnClickListener(null);
        wallpaperSwitch.setOnSwitchCheckedChangeListener(null);
    }

    /**
     * Builds a built-in wallpaper by name off the main thread; a failure yields null, handled the
     * same way as a failed pick.
     */
    void loadDefault(String name) {
        setLoading(true);
        AppExecutors.getSingleExecutor().execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = Wallpapers.createWallpaperDefaults(context, name);
            } catch (Exception ignored) {
                // The app wallpaper falls back to its default
            }
            Bitmap loaded = bitmap;
            AppExecutors.mainHandler().post(() -> applyLoadedBitmap(this, loaded));
        });
    }

    public final void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        pickerLauncher.launch(intent);
    }

    /**
     * Swaps the clear button for the spinner while a bitmap is built and disables the theme
     * buttons. A theme can't be started again until the posted result calls this with false.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            clearImage.setVisibility(View.GONE);
            loadingIndicator.startAnimation();
        } else {
            clearImage.setVisibility(View.VISIBLE);
            loadingIndicator.stopAnimation();
        }

        theme1Button.setEnabled(!isLoading);
        theme2Button.setEnabled(!isLoading);
    }

    /**
     * Runs on the main thread after a picked image is built. The loading state always ends, but
     * the wallpaper and preview change only while mainActivity is still set, that is, before
     * onDestroyView.
     */
    public static void applyPickedBitmap(UIBackground uiBackground, Bitmap bitmap){
        uiBackground.setLoading(false);

        if (uiBackground.mainActivity != null) {
            uiBackground.mainActivity.setAppWallpaper(bitmap);
            uiBackground.previewImage.setImageBitmap(uiBackground.mainActivity.getAppWallpaperMini());
        }
    }

    /**
     * Same steps as applyPickedBitmap, for a built-in theme loaded by loadDefault.
     */
    public static void applyLoadedBitmap(UIBackground uiBackground, Bitmap bitmap){
        uiBackground.setLoading(false);

        if (uiBackground.mainActivity != null) {
            uiBackground.mainActivity.setAppWallpaper(bitmap);
            uiBackground.previewImage.setImageBitmap(uiBackground.mainActivity.getAppWallpaperMini());
        }
    }
}
