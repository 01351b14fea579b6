/*
 * A settings card view that inflates its own layout into itself, finds an icon, a title, a
 * subtitle and a text view, and fills the first three from XML attributes during construction. The
 * public setters change those child views afterwards and rely on init having run, which the only
 * constructor ensures.
 */
package com.torrebex.hyperdroid.components.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrebex.hyperdroid.R;

public class UISettingsCardSpinnerText extends FrameLayout {
    private TextView title, subtitle;
    private ImageView icon;
    private TextView spinner_txt;

    public UISettingsCardSpinnerText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching the layout to this FrameLayout lets the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.ui_settings_card_spinner_text, this, true);

        icon = findViewById(R.id.img_ui_card);
        title = findViewById(R.id.title_ui_card);
        subtitle = findViewById(R.id.subtitle_ui_card);
        spinner_txt = findViewById(R.id.scale_edittext);

        //Get attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UISettingsCard);
        try {
            // The default of 0 marks a missing icon attribute, so setImage is skipped and the
            // layout's own image stays.
            int ui_card_icon_src = typedArray.getResourceId(R.styleable.UISettingsCard_ui_icon_src, 0);
            String ui_title = typedArray.getString(R.styleable.UISettingsCard_ui_title);
            String ui_subtitle = typedArray.getString(R.styleable.UISettingsCard_ui_subtitle);
            if (ui_card_icon_src != 0) setImage(ui_card_icon_src);
            if (ui_title != null) setTitle(ui_title);
            if (ui_subtitle != null) setSubtitle(ui_subtitle);
            // With no subtitle attribute, the subtitle view stays in the layout but takes no
            // vertical space.
            if (ui_subtitle == null) {
                subtitle.setHeight(0);
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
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
    public void setSpinnerText(String str) {
            spinner_txt.setText(str);
    }
}
