/*
 * Inflates a settings row layout into this RelativeLayout and fills its icon, title and subtitle
 * from XML attributes on the card's tag. Callers can later replace those values through the
 * setters, or attach a click handler to the row. The only constructor takes an AttributeSet, so
 * the card is built from layout XML.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UISettingsCard extends RelativeLayout {

    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private RelativeLayout rootView;

    public UISettingsCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to the card, so the findViewById
        // lookups below can find them; it must run before those lookups.
        inflate(getContext(), R.layout.app_ui_settings_txt_card, this);

        rootView = findViewById(R.id.btn_ui_card);
        icon = findViewById(R.id.img_ui_card);
        title = findViewById(R.id.title_ui_card);
        subtitle = findViewById(R.id.subtitle_ui_card);

        // The indices 0, 1 and 2 read below follow the order of this array, so reordering it means
        // changing those indices too.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.icon_src, R.attr.txt_title, R.attr.txt_subtitle,});
        // Returns 0 when icon_src is absent, which the check below skips, leaving the layout's own
        // image.
        int iconRes = typedArray.getResourceId(0, 0);

        String titleStr = typedArray.getString(1);
        String subtTitleStr = typedArray.getString(2);
        
        // The values are already copied into locals, so the array can be released before they are
        // applied.
        typedArray.recycle();

        if (iconRes != 0) {
            setImage(iconRes);
        }

        if (titleStr != null) {
            setTitle(titleStr);
        }

        if (subtTitleStr != null) {
            setSubTitle(subtTitleStr);
        }
    }

    public void setImage(int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setSubTitle(String subTitle) {
        this.subtitle.setText(subTitle);
    }

    /**
     * The listener goes on the inner root view, not on the card itself, so a listener set with the
     * card's own setOnClickListener is a separate handler.
     */
    public void setOnCardClickListener(View.OnClickListener cardClickListener) {
        rootView.setOnClickListener(cardClickListener);
    }
}
