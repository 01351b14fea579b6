/*
 * Lets the user turn the app wallpaper on or off and set it either from a gallery image or from
 * one of two built-in themes, with a small preview. The enable switch dims the image and theme
 * rows to half opacity and disables the select button while off, and forwards the choice to the
 * host activity through MainActivityInterface. Decoding and wallpaper building run on the single
 * background executor. Results come back on the UI thread, where the spinner is hidden, the bitmap
 * is handed to the activity and the preview is refreshed from the activity's mini copy.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.UIProgressCircular;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.config.Wallpapers;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.InputStream;

public class UIBackground extends Fragment {

    /**
     * Host activity, cast from the view's context in onCreateView and set to null in
     * onDestroyView; the background callbacks check it for null before using it.
     */
    private MainActivityInterface mainActivity;

    private UIProgressCircular    progressBarCircular;
    private ImageView             wallpaperPreview;
    LinearLayout            themesRow;
    RelativeLayout          selectImageRow;
    View                     imgTheme1, imgTheme2, imgSelectImg;
    UISettingsCardSwitch     wallpaperEnableSwitch;
    TextView                 btnSelectImg;
    Context                  context;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is started; every result is routed to handleImageSelectionResult.
     */
    private final ActivityResultLauncher<Intent> imageSelectionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::handleImageSelectionResult
    );

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_background, container, false);
        context = view.getContext();

        // Throws ClassCastException if the host activity does not implement MainActivityInterface.
        mainActivity = (MainActivityInterface) context;

        wallpaperPreview  = view.findViewById(R.id.desktop_wallpaper);

        selectImageRow    = view.findViewById(R.id.view_2);
        themesRow         = view.findViewById(R.id.view_3);

        imgTheme1         = view.findViewById(R.id.img_theme1);
        imgTheme2         = view.findViewById(R.id.img_theme2);
        imgSelectImg      = view.findViewById(R.id.img_select);

        progressBarCircular = view.findViewById(R.id.progressBar);

        btnSelectImg        = view.findViewById(R.id.btnSelectWallpaper);
        wallpaperEnableSwitch = view.findViewById(R.id.switch_is_wallpaper_enabled);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgTheme1.setClipToOutline(true);
        imgTheme2.setClipToOutline(true);

        wallpaperEnableSwitch.setSwitchEnabled(false);

        // The initial checked state is set before the listener below is attached, so restoring the
        // stored preference does not call enableWallpaper again.
        if (SharedPrefs.isWallpaperEnabled()) {
            wallpaperEnableSwitch.setSwitchChecked(true);
        } else {
            selectImageRow.setAlpha(0.5f);
            themesRow.setAlpha(0.5f);

            btnSelectImg.setEnabled(false);
            wallpaperEnableSwitch.setSwitchChecked(false);
        }

        // Both branches set the same three things, alpha, button state and the activity flag, so
        // the rows always match the switch.
        wallpaperEnableSwitch.setOnSwitchCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectImageRow.setAlpha(1.0f);
                themesRow.setAlpha(1.0f);

                btnSelectImg.setEnabled(true);

                mainActivity.enableWallpaper(true);
            } else {
                selectImageRow.setAlpha(0.5f);
                themesRow.setAlpha(0.5f);

                btnSelectImg.setEnabled(false);

                mainActivity.enableWallpaper(false);
            }
        });

        // The text button and the image tile open the same gallery picker.
        btnSelectImg.setOnClickListener(v -> selectImageGallery());
        imgSelectImg.setOnClickListener(v -> selectImageGallery());

        // The theme names are passed as they are to Wallpapers.createWallpaperDefaults.
        imgTheme1.setOnClickListener(v -> setWallpaperDefaults("theme1"));
        imgTheme2.setOnClickListener(v -> setWallpaperDefaults("theme2"));

        wallpaperPreview.setClipToOutline(true);

        // View.setForeground is only available from API 23, so older devices show the preview
        // without the border overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wallpaperPreview.setForeground(
                    ContextCompat.getDrawable(
                            context,
                            R.drawable.shape_rounded_corner_border_8));
        }

        // The preview shows the activity's reduced copy, not the full wallpaper bitmap.
        wallpaperPreview.setImageBitmap(mainActivity.getAppWallpaperMini());
    }

    /**
     * A cancelled pick or a result without an intent does nothing; otherwise the spinner is shown
     * and the decoding moves to the background executor.
     */
    private void handleImageSelectionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                progressBarCircular.startAnimation();

                Uri imageUri = data.getData();

                showProgressBar(true);

                AppExecutors.getSingleExecutor().execute(() -> setWallpaperImage(imageUri));
            }
        }
    }

    private void selectImageGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("aspectX", 1);
        photoPickerIntent.putExtra("aspectY", 1);
        photoPickerIntent.putExtra("scale", true);

        imageSelectionLauncher.launch(photoPickerIntent);
    }

    /**
     * Runs on the executor thread. src is declared outside the try so that finally can recycle the
     * decoded source once the wallpaper has been built from it. If decoding fails, src stays null
     * and nothing is recycled. Any exception queues two UI posts, a toast and then a reset that
     * hands null to the activity.
     */
    private void setWallpaperImage(Uri imageUri) {
        Bitmap src = null;

        try {
            InputStream in = context.getContentResolver().openInputStream(imageUri);
            src = BitmapFactory.decodeStream(in);
            in.close();

            Bitmap wallpaper = Wallpapers.createWallpaperBitmap(context, src);
            if (wallpaper == src) src = null; // An image of the screen's height is the wallpaper itself: not recycled

            // Update the UI on the main thread
            ((Activity) context).runOnUiThread(() -> {
                showProgressBar(false);

                // The view may have been destroyed while decoding ran; mainActivity is then null
                // and the result is dropped.
                if (mainActivity != null) {
                    mainActivity.setAppWallpaper(wallpaper);

                    wallpaperPreview.setImageBitmap(mainActivity.getAppWallpaperMini());
                }
            });
        } catch (Exception e) {
            // Handle exceptions and show an error message
            ((Activity) context).runOnUiThread( () -> {
                        Toast.makeText(context,
                                context.getString(R.string.toast_wallpaper_saving_error),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
            );

            // Update the UI on the main thread
            ((Activity) context).runOnUiThread(() -> {
                showProgressBar(false);

                if (mainActivity != null) {
                    // A failed load passes null to setAppWallpaper instead of keeping the previous
                    // bitmap.
                    mainActivity.setAppWallpaper(null);

                    wallpaperPreview.setImageBitmap(mainActivity.getAppWallpaperMini());
                }
            });
        } finally {
            // Recycling happens once the UI posts are queued, not once they have run; the bitmap
            // handed to the activity is a separate object unless it is src itself, which is
            // cleared above.
            if (src != null) {
                src.recycle();
            }
        }
    }

    /**
     * Same flow for the built-in themes. The finally block always queues the UI update, so after
     * an exception the activity receives null, posted after the error toast.
     */
    private void setWallpaperDefaults(String wallpaperName) {
        showProgressBar(true);

        AppExecutors.getSingleExecutor().execute(() -> {
            Bitmap newBitmapWallpaper = null;
            try {
                newBitmapWallpaper  = Wallpapers.createWallpaperDefaults(context, wallpaperName);

            } catch (Exception e) {
                // Handle exceptions and show an error message
                ((Activity) context).runOnUiThread( () -> {
                    Toast.makeText(context,
                            context.getString(R.string.toast_wallpaper_saving_error),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                );
            } finally {
                // Copied into a local that is effectively final because the lambda cannot capture
                // newBitmapWallpaper, which is reassigned inside the try.
                Bitmap finalNewBitmapWallpaper = newBitmapWallpaper;

                // Update the UI on the main thread
                ((Activity) context).runOnUiThread(() -> {
                    showProgressBar(false);

                    if (mainActivity != null) {
                        mainActivity.setAppWallpaper(finalNewBitmapWallpaper);

                        wallpaperPreview.setImageBitmap(mainActivity.getAppWallpaperMini());
                    }
                });
            }
        });
    }

    /**
     * Toggles the busy state: it hides the select-image tile and disables both theme tiles while a
     * job runs. Each true call must be followed by a false call on the UI thread, or the tiles
     * stay disabled.
     */
    private void showProgressBar(boolean isVisible) {
        if (isVisible) {
            imgSelectImg.setVisibility(View.GONE);

            progressBarCircular.startAnimation();

            imgTheme1.setEnabled(false);
            imgTheme2.setEnabled(false);
        } else {
            imgSelectImg.setVisibility(View.VISIBLE);

            progressBarCircular.stopAnimation();

            imgTheme1.setEnabled(true);
            imgTheme2.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With mainActivity null, any executor job still pending skips its activity calls when it
        // posts back.
        mainActivity = null;

        imgTheme1.setOnClickListener(null);
        imgTheme2.setOnClickListener(null);
        btnSelectImg.setOnClickListener(null);

        wallpaperEnableSwitch.setOnSwitchCheckedChangeListener(null);
    }
}
