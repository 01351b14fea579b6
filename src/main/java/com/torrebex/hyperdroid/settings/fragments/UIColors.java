/*
 * Settings page for the accent color, the light or dark scheme, and the blur and accent toggles.
 * onCreateView binds the views and sets the palette's minimum height by orientation. onViewCreated
 * reads the preferences and builds the grid manager and both adapters on the single executor, then
 * posts to the main looper, where the views get their adapters, starting states and listeners.
 * Picking a color saves its name and recreates the activity. Choosing a scheme saves its index and
 * applies the matching night mode after 500 ms.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;
import com.torrebex.hyperdroid.config.Themes;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.ui_settings.adapters.ColorPickerAdapter;
import com.torrebex.hyperdroid.variables.Global;

import java.util.Arrays;
import java.util.List;

public class UIColors extends Fragment {
    private MainActivityInterface mainActivity;

    private ColorPickerAdapter colorsAdapter;
    private GridLayoutManager colorsLayoutManager;

    private ArrayAdapter<CharSequence> adapterSpinnerScheme;

    private Animation animation;
    private UISettingsCardSwitch uiAccentSwitch, uiBlurSwitch;
    private UISettingsCardSpinner switchThemeMode;
    private RecyclerView colorPalettes;
    private List<String> colorList;
    private Context context;
    /**
     * Captured once in onCreateView; only setColorPaletteHeight reads it.
     */
    private int orientation;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_colors, container, false);
        context = view.getContext();

        mainActivity = (MainActivityInterface) context;

        orientation = getResources().getConfiguration().orientation;

        colorPalettes       = view.findViewById(R.id.rv_color_palette);

        uiAccentSwitch      = view.findViewById(R.id.switch_ui_accent);
        uiBlurSwitch        = view.findViewById(R.id.switch_ui_blur);
        switchThemeMode     = view.findViewById(R.id.spinner_app_scheme);

        // 48 colors, six per source line. Clicking one for which Themes.getColorName returns null
        // does nothing.
        String[] list = new String[]{
                "#FFB900", "#FF8C00", "#F7630C", "#CA5010", "#DA3B01", "#EF6950",
                "#D13438", "#FF4343", "#E74856", "#E81123", "#EA005E", "#C30052",
                "#E3008C", "#BF0077", "#C239B3", "#9A0089", "#0078D4", "#0063B1",
                "#8E8CD8", "#6B69D6", "#8764B8", "#744DA9", "#B146C2", "#881798",
                "#0099BC", "#2D7D9A", "#00B7C3", "#038387", "#00B294", "#018574",
                "#00CC6A", "#10893E", "#7A7574", "#5D5A58", "#68768A", "#515C6B",
                "#567C73", "#486860", "#498205", "#107C10", "#767676", "#4C4A48",
                "#69797E", "#4A5459", "#647C64", "#525E54", "#847545", "#7E735F"
        };
        // Arrays.asList returns a fixed-size list backed by the array.
        colorList           = Arrays.asList(list);

        // Must run after colorPalettes is found above, since it sets that view's height.
        setColorPaletteHeight();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        animation = AnimationUtils.loadAnimation(context, R.anim.settings_page_enter_to_top);

        // Only objects that are not yet attached to views are built here; every view change is
        // posted to the main looper below.
        AppExecutors.getSingleExecutor().execute(() -> {
            boolean isSystemUIBlurChecked           = SharedPrefs.isSystemUiBlur();
            boolean isStartAndTaskbarHasUiAccent    = SharedPrefs.isStartAndTaskbarHasUiAccent();

            createColorPalette();

            adapterSpinnerScheme = ArrayAdapter.createFromResource(
                    context, R.array.settings_colors_current_scheme, R.layout.ui_spinner_item);

            // Holds the background thread for 400 ms, so the palette and switches are filled in no
            // sooner than that after the view is created.
            try {
                Thread.sleep(400);
            } catch (InterruptedException ignored) {
            }

            new Handler(Looper.getMainLooper()).post(() -> {
                setupColorPalette();
                setupSpinnerCurrentScheme();

                // The stored state is applied before the listener is attached, so restoring it
                // does not write it back.
                uiBlurSwitch.setSwitchChecked(isSystemUIBlurChecked);
                uiBlurSwitch.setOnSwitchCheckedChangeListener((buttonView, isChecked) -> {
                    // Blur is stored twice: through the activity, and through the config-package
                    // SharedPrefs, which takes a Context, unlike the imported database
                    // SharedPrefs.
                    mainActivity.setSystemUIBlur(isChecked);
                    com.torrebex.hyperdroid.config.SharedPrefs.setSystemUiBlur(context, isChecked); // Read at start by TaskBarBlur

                    // Update its value in runtime
                    Global.STARTMENU_BLUR_ENABLED = isChecked;
                    StartMenu.IS_BG_CHANGED = isChecked;
                });

                uiAccentSwitch.setSwitchChecked(isStartAndTaskbarHasUiAccent);
                uiAccentSwitch.setOnSwitchCheckedChangeListener((buttonView, isChecked) -> mainActivity.setUiAccented(isChecked));
            });

        });
    }

    /**
     * Called on the executor thread. The column count comes from an integer resource, and the
     * current color hex is passed to the adapter along with the list.
     */
    void createColorPalette() {
        String primaryColorHex = Themes.getColorHex();

        colorsLayoutManager      = new GridLayoutManager(context, context.getResources().getInteger(R.integer.settings_color_palette_num_col));
        colorsAdapter            = new ColorPickerAdapter(context, colorList, primaryColorHex);
    }

    void setupColorPalette() {
        colorPalettes.setLayoutManager(colorsLayoutManager);
        colorPalettes.setAdapter(colorsAdapter);

        // recreateActivity sits in finally, so the activity is recreated even if saving throws; a
        // null color name skips both.
        colorsAdapter.setOnItemClickListener(pickedColorHex -> {
            String colorName = Themes.getColorName(pickedColorHex);

            if (colorName != null) {
                try {
                    SharedPrefs.saveSystemPrimaryColor(colorName);
                } catch (Exception ignored) {

                } finally {
                    // Recreate the activity
                    mainActivity.recreateActivity();
                }
            }
        });

        colorPalettes.startAnimation(animation);
    }

    /**
     * Positions map 0 to light, 1 to dark and 2 to following the system. The index is saved at
     * once, while the mode change waits 500 ms. Any other position is saved but changes no mode.
     */
    void setupSpinnerCurrentScheme() {
        switchThemeMode.setSpinnerAdapter(adapterSpinnerScheme);
        switchThemeMode.setSpinnerSelection(SharedPrefs.getColorScheme());
        switchThemeMode.setItemSelectListener(pos -> {

            int delayMillis = 500;

            SharedPrefs.saveColorScheme(pos);

            new Handler().postDelayed(() -> {

                switch (pos) {
                    case 0:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        break;

                    case 1:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        break;

                    case 2:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        break;
                }
            }, delayMillis);
        });
    }

    /**
     * Only a minimum height is set. For example, at a density of 2.0, 46dp is 92 px, so portrait
     * gives 8 × 92 = 736 px and landscape gives 6 × 92 = 552 px.
     */
    void setColorPaletteHeight() {
        int numRows = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 6 : 8;
        int totalHeight = numRows * getResources().getDimensionPixelSize(R.dimen.ui_46dp);
        colorPalettes.setMinimumHeight(totalHeight);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mainActivity = null;

        // The null check covers a view destroyed before the executor had built the adapter.
        if (colorsAdapter != null) colorsAdapter.setOnItemClickListener(null);
    }
}
