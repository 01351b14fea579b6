/*
 * Start menu settings page for choosing 4, 5 or 6 app columns through three radio buttons with
 * preview images, and for toggling search auto-focus. Preview sizes come from a width passed in
 * the "param" argument or, when there are no arguments, from the root view's own width after its
 * first layout pass. Saved values are read on the single background executor and applied on the
 * main thread. The listeners are attached only after the initial state is set, so loading does not
 * write preferences back. A column change updates the live activity as well as the stored
 * preference.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class UIStartMenu extends Fragment {
    public static final int defaultValue = 0;

    public MainActivityInterface activity;
    public RadioButton smallRadio;
    public RadioButton mediumRadio;
    public RadioButton largeRadio;
    public RadioGroup columnsGroup;
    public ImageView smallPreview;
    public ImageView mediumPreview;
    public ImageView largePreview;
    public UISettingsCardSwitch searchAutoFocusSwitch;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_uis_start_menu, container, false);
        activity = (MainActivityInterface) view.getContext();

        smallPreview = view.findViewById(R.id.preview_small_view);
        mediumPreview = view.findViewById(R.id.preview_medium_view);
        largePreview = view.findViewById(R.id.preview_large_view);
        columnsGroup = view.findViewById(R.id.radio_group_alignment);

        smallRadio = view.findViewById(R.id.start_menu_small_width);
        mediumRadio = view.findViewById(R.id.start_menu_medium_width);
        largeRadio = view.findViewById(R.id.start_menu_large_width);

        searchAutoFocusSwitch = view.findViewById(R.id.switch_enable_menu);

        // A width passed as an argument is used directly, which lets the preview sizes be set
        // before layout has happened.
        Bundle bundle = getArguments();
        if (bundle != null) {
            applyPreviewWidth(bundle.getInt("param"));
        } else {
            // Use ViewTreeObserver to wait for layout
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove listener to avoid repeated calls
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The listener is removed before sizing so that later layouts do not resize
                    // the previews again.
                    applyPreviewWidth(view.getWidth());
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppExecutors.getSingleExecutor().execute(() -> {
            int columns = SharedPrefs.getStartMenuAppColumns();
            boolean autoFocus = Global.STARTMENU_SEARCH_AUTO_FOCUS;
            AppExecutors.mainHandler().post(() -> {
                // A stored value outside 4 to 6 leaves all three radios unchecked.
                if (columns == 4) smallRadio.setChecked(true);
                else if (columns == 5) mediumRadio.setChecked(true);
                else if (columns == 6) largeRadio.setChecked(true);
                // Set after the initial check so that restoring the saved count does not call back
                // into the activity or save the value again.
                columnsGroup.setOnCheckedChangeListener((group, id) -> {
                    // Any id other than the small or medium radio maps to 6 columns.
                    int value = id == R.id.start_menu_small_width ? 4 : id == R.id.start_menu_medium_width ? 5 : 6;
                    activity.setStartMenuAppColumns(value);
                    SharedPrefs.saveStartMenuAppColumns(value);
                });
                // The initial auto-focus state comes from Global, while changes are written
                // through SharedPrefs.
                searchAutoFocusSwitch.setSwitchChecked(autoFocus);
                searchAutoFocusSwitch.setOnSwitchCheckedChangeListener((button, checked) -> SharedPrefs.saveStartMenuSearchAutoFocus(checked));
            });
        });
    }

    /**
     * Each preview gets 28% of the given width and keeps the small preview drawable's aspect
     * ratio. For example, width 1000 gives 280, and a 200x300 drawable then gives height
     * 300/200*280 = 420. The radios get the same width. Nothing changes if the small preview has
     * no drawable.
     */
    public void applyPreviewWidth(int width) {
        double previewPercent = 0.28;
        int newWidth = (int) (width * previewPercent);
        Drawable drawable = smallPreview.getDrawable();
        if (drawable != null) {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int scaledHeight = (int) ((float) intrinsicHeight / intrinsicWidth * newWidth);

            // One LayoutParams object is shared by all three previews, and another by all three
            // radios, so a later change to one view's params affects the other two as well.
            ViewGroup.LayoutParams drawableParams = smallPreview.getLayoutParams();
            drawableParams.width = newWidth;
            drawableParams.height = scaledHeight;
            smallPreview.setLayoutParams(drawableParams);
            mediumPreview.setLayoutParams(drawableParams);
            largePreview.setLayoutParams(drawableParams);

            ViewGroup.LayoutParams buttonParams = smallRadio.getLayoutParams();
            buttonParams.width = newWidth;

            smallRadio.setLayoutParams(buttonParams);
            mediumRadio.setLayoutParams(buttonParams);
            largeRadio.setLayoutParams(buttonParams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
        // Detaches the radio group listener so it cannot reach the cleared activity reference.
        columnsGroup.setOnCheckedChangeListener(null);
    }
}
