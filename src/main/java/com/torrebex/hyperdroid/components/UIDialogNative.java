/*
 * Builds a yes/no dialog from the app_ui_dialog_native layout, with a header, a body title, a
 * file-name subtitle, an icon and a close control. The constructor fixes the texts and icon. The
 * setters store button text and listeners, and onCreate reads them. Each button calls its
 * listener, if one is set, with this dialog and the matching DialogInterface constant, then
 * dismisses. The close control only dismisses.
 */
package com.torrebex.hyperdroid.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UIDialogNative extends Dialog {

    private final String header_title;
    private final String body_title;
    private final String file_name;
    /**
     * Used only when icon_drawable is null.
     */
    private final int icon_res;
    private final Drawable icon_drawable;

    Button negativeButton;

    private String positiveButtonText = "Yes";
    private String negativeButtonText = "No";

    private android.content.DialogInterface.OnClickListener positiveClickListener;
    private android.content.DialogInterface.OnClickListener negativeClickListener;

    public UIDialogNative(Context context, String header_title, String body_title, String file_name, int resource, Drawable drawable) {
        super(context, R.style.TransparentDialog);
        this.header_title = header_title;
        this.body_title = body_title;
        this.file_name = file_name;
        this.icon_res = resource;
        this.icon_drawable = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ui_dialog_native);

        View btn_close = findViewById(R.id.btn_close);
        ImageView body_icon = findViewById(R.id.body_icon);
        TextView body_title = findViewById(R.id.body_title);
        TextView header_title = findViewById(R.id.header_title);
        TextView sub_title = findViewById(R.id.body_subtitle);

        header_title.setText(this.header_title);
        body_title.setText(this.body_title);
        sub_title.setText(file_name);


        // A non-null drawable takes precedence over the resource id, so passing both shows the
        // drawable and ignores icon_res.
        if (icon_drawable != null) {
            body_icon.setImageDrawable(icon_drawable);
        } else {
            body_icon.setImageResource(icon_res);
        }


        // Kept only as a local, so no method outside onCreate can reach this button after
        // creation.
        Button positiveButton = findViewById(R.id.positiveButton);
        positiveButton.setText(positiveButtonText);
        positiveButton.setOnClickListener(view -> {
            if (positiveClickListener != null)
                positiveClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });

        negativeButton = findViewById(R.id.negativeButton);
        // onCreate never sets this button's visibility, so it starts out as the layout defines it.
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(view -> {
            if (negativeClickListener != null)
                negativeClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            else
                negativeButton.setVisibility(View.GONE);
            dismiss();
        });

        // Calls neither listener, so a caller sees no BUTTON_POSITIVE or BUTTON_NEGATIVE callback
        // when the dialog is closed this way.
        btn_close.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    public void setNegativeButton(android.content.DialogInterface.OnClickListener listener) {
        // negativeButton stays null until onCreate runs, so before that only the listener is
        // stored.
        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
        this.negativeClickListener = listener;
    }

    /**
     * Both text setters only update fields that onCreate reads once, so calls made after the
     * dialog is shown leave the buttons unchanged.
     */
    public void setPositiveButtonText(String text) {
        this.positiveButtonText = text;
    }

    public void setNegativeButtonText(String text) {
        this.negativeButtonText = text;
    }
}
