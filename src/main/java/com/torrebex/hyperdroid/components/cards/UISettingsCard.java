/*
 * Builds a settings row by inflating ui_settings_card into this FrameLayout, then setting its
 * icon, title, optional subtitle, trailing icon and background from XML attributes of the
 * UISettingsCard styleable. The constructor runs init once, which caches the child views in
 * fields. The public setters and the click-listener setter work on those cached views, so the
 * layout must contain every id looked up. Clicks are taken by the inner RelativeLayout rather than
 * by this frame.
 */
package com.torrebex.hyperdroid.components.cards;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrebex.hyperdroid.R;

public class UISettingsCard extends FrameLayout {
    private TextView title, subtitle;
    private ImageView icon;

    private RelativeLayout rootView;

    public UISettingsCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as root with attach set to true makes the inflated views children of the
        // frame, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ui_settings_card, this, true);

        rootView = findViewById(R.id.btn_ui_card);
        icon = findViewById(R.id.img_ui_card);
        ImageView icon_end = findViewById(R.id.icon_end_ui_card);
        title = findViewById(R.id.title_ui_card);
        subtitle = findViewById(R.id.subtitle_ui_card);

        //Get attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UISettingsCard);
        // Unset attributes come back as 0 for resource ids and null for strings, and each step
        // below skips those cases. The finally block recycles the TypedArray even when a lookup
        // throws.
        try{
            int ui_card_icon_src = typedArray.getResourceId(R.styleable.UISettingsCard_ui_icon_src, 0);
            int ui_drawable_end_id = typedArray.getResourceId(R.styleable.UISettingsCard_ui_drawable_end, 0);
            String ui_title = typedArray.getString(R.styleable.UISettingsCard_ui_title);
            String ui_subtitle = typedArray.getString(R.styleable.UISettingsCard_ui_subtitle);
            String ui_card_style = typedArray.getString(R.styleable.UISettingsCard_ui_card_style);

            // Only the three listed style strings change anything, and any other value is ignored.
            // For "external" the end icon is set here, but a ui_drawable_end given as well is
            // applied later and replaces it.
            if (ui_card_style != null)
                switch (ui_card_style) {
                    case "header":
                        rootView.setBackgroundResource(R.drawable.ui_settings_card_header);
                        break;
                    case "footer":
                        rootView.setBackgroundResource(R.drawable.ui_settings_card_footer);
                        break;
                    case "external":
                        icon_end.setImageResource(R.drawable.ic_open_20_regular);
                        break;
                }
            if (ui_card_icon_src != 0) setImage(ui_card_icon_src);
            if (ui_title != null) setTitle(ui_title);
            if (ui_drawable_end_id != 0) icon_end.setImageResource(ui_drawable_end_id);
            // A missing subtitle makes the subtitle view GONE and centers the title vertically, so
            // a one-line card keeps its text in the middle.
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

    private void hideSubtitle() {
        subtitle.setVisibility(GONE);
        makeTitleCentered();
    }

    private void makeTitleCentered() {
        // The cast requires the title to be a direct child of a RelativeLayout. Setting the params
        // again makes the layout pick up the new rule.
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        title.setLayoutParams(titleLayoutParams);
    }

    public void setOnCardClickListener(View.OnClickListener listener) {
        // The listener goes on the inner RelativeLayout, not on this frame.
        rootView.setOnClickListener(listener);
    }
}
