/*
 * Builds a settings row with an icon, a title, an optional subtitle and a Spinner by inflating
 * ui_settings_card_spinner. It reads only the icon, title and subtitle from the shared
 * UISettingsCard attributes. Callers fill the spinner through setArray or the adapter setters,
 * then register either a raw OnItemSelectedListener or a SpinnerCallback. Both end in the same
 * Spinner slot, so the later registration replaces the earlier one. The isSpinnerInit field is
 * per-card state that makes the SpinnerCallback path drop the first selection event.
 */
package com.torrebex.hyperdroid.components.cards;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrebex.hyperdroid.R;

public class UISettingsCardSpinner extends FrameLayout {
    private TextView title, subtitle;
    private ImageView icon;
    private Spinner spinner;
    private RelativeLayout rootView;
    /**
     * Stays true until the first onItemSelected call reaches the listener built in
     * setItemSelectListener. Nothing sets it back to true, so only one event per card is
     * swallowed.
     */
    private boolean isSpinnerInit = true;

    public UISettingsCardSpinner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.ui_settings_card_spinner, this, true);

        rootView = findViewById(R.id.btn_ui_card);
        icon = findViewById(R.id.img_ui_card);
        title = findViewById(R.id.title_ui_card);
        subtitle = findViewById(R.id.subtitle_ui_card);
        spinner = findViewById(R.id.spinner_ui_card);

        //Get attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UISettingsCard);
        // Unset values come back as 0 or null and are skipped. The TypedArray is recycled in
        // finally even if a lookup throws.
        try{
            int ui_card_icon_src = typedArray.getResourceId(R.styleable.UISettingsCard_ui_icon_src, 0);
            String ui_title = typedArray.getString(R.styleable.UISettingsCard_ui_title);
            String ui_subtitle = typedArray.getString(R.styleable.UISettingsCard_ui_subtitle);
            if (ui_card_icon_src != 0) setImage(ui_card_icon_src);
            if (ui_title != null) setTitle(ui_title);
            // Without a subtitle the subtitle view is GONE, and the title is centered vertically
            // in landscape only.
            if (ui_subtitle != null) setSubtitle(ui_subtitle);
            else hideSubtitle();
        } finally {
            typedArray.recycle();
        }
    }

    public void setImage(@DrawableRes int drawable){
        icon.setImageResource(drawable);
    }
    public void setTitle(String text){
        title.setText(text);
    }
    public void setSubtitle(String text){
        subtitle.setText(text);
    }

    /**
     * The trailing underscore is needed because ArrayAdapter<String> and
     * ArrayAdapter<CharSequence> erase to the same type, so two overloads named setSpinnerAdapter
     * would not compile.
     */
    public void setSpinnerAdapter_(ArrayAdapter<String> adapter) {
        spinner.setAdapter(adapter);
    }
    public void setSpinnerAdapter(ArrayAdapter<CharSequence> adapter) {
        spinner.setAdapter(adapter);
    }
    public void setArray(@ArrayRes int arrayRes) {
        // createFromResource yields an ArrayAdapter<CharSequence>, so it goes through
        // setSpinnerAdapter. The String[] overload below builds an ArrayAdapter<String> and uses
        // setSpinnerAdapter_. Both render each row with ui_spinner_item.
        setSpinnerAdapter(ArrayAdapter.createFromResource(getContext(), arrayRes, R.layout.ui_spinner_item));
    }
    public void setArray(String[] items) {
        setSpinnerAdapter_(new ArrayAdapter<>(getContext(), R.layout.ui_spinner_item, items));
    }
    public void setSpinnerSelection(int position) {
        spinner.setSelection(position);
    }
    public void setOnSpinnerItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        // Replaces any listener installed by setItemSelectListener, and the reverse. This path
        // never consults isSpinnerInit.
        spinner.setOnItemSelectedListener(listener);
    }

    private void hideSubtitle() {
        subtitle.setVisibility(GONE);
        makeTitleCentered();
    }

    private void makeTitleCentered() {
        // The check runs only from init, so the orientation at construction decides. In portrait
        // the title keeps its layout position.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            title.setLayoutParams(titleLayoutParams);
        }
    }

    // Callback used for spinner
    public interface SpinnerCallback {
        void onPositionSelected(int position);
    }

    public void setItemSelectListener(SpinnerCallback callback) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call, such as the Spinner reporting its initial position, only clears
                // the flag. From the second call on, the position goes to the callback if one was
                // given. For example, with three items, a later pick of the third item delivers 2.
                if (isSpinnerInit) {
                    isSpinnerInit = false;
                } else {
                    if (callback != null) callback.onPositionSelected(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnCardClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
    }
}
