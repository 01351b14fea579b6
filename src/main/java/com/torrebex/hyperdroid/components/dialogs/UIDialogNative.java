/*
 * Builds a confirmation dialog that shows a header, a body title, a file name and an icon, with an
 * optional listener for each of its two buttons. onCreate reads the button texts only once.
 * Callers must therefore set the texts before the dialog is first shown. If a text is still null,
 * the localized yes/no strings are used instead. Listeners are read at click time, so they can be
 * set at any point. Each action button runs its listener, if any, and then dismisses. The close
 * button dismisses without calling either listener.
 */
package com.torrebex.hyperdroid.components.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UIDialogNative extends Dialog {
    private final String header_title, body_title, file_name;
    private String positiveButtonText, negativeButtonText;
    private final int icon_res;
    /**
     * This stays null until onCreate runs. setNegativeButton checks for that before touching it.
     */
    TextView negativeButton;
    private DialogInterface.OnClickListener positiveClickListener, negativeClickListener;
    private final Drawable icon_drawable;

    public UIDialogNative(final Context context, final String header_title, final String body_title, final String file_name, final int icon_res, final Drawable icon_drawable) {
        super(context, R.style.UIDialogDefault);
        this.header_title = header_title;
        this.body_title = body_title;
        this.file_name = file_name;
        this.icon_res = icon_res;
        this.icon_drawable = icon_drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_native);

        // A null text means the caller never set one, so the default yes/no labels fill in.
        if (positiveButtonText == null) positiveButtonText = getContext().getString(R.string.dialog_actions_yes);
        if (negativeButtonText == null) negativeButtonText = getContext().getString(R.string.dialog_actions_no);

        final View closeButton = findViewById(R.id.btn_close);
        final ImageView body_icon = findViewById(R.id.body_icon);
        final TextView body_title = findViewById(R.id.body_title);
        final TextView header_title = findViewById(R.id.header_title);
        final TextView body_filename = findViewById(R.id.body_subtitle);

        header_title.setText(this.header_title);
        body_title.setText(this.body_title);
        body_filename.setText(this.file_name);
        // A drawable takes precedence. icon_res is used only when no drawable was passed, and it
        // must then be a valid drawable resource.
        if (icon_drawable != null) {
            body_icon.setImageDrawable(icon_drawable);
        } else {
            body_icon.setImageResource(icon_res);
        }

        TextView positive = findViewById(R.id.btn_installer_app_install);
        positive.setText(positiveButtonText);
        positive.setOnClickListener(v -> {
            if (positiveClickListener != null) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                positiveClickListener.onClick(UIDialogNative.this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        });

        negativeButton = findViewById(R.id.btnCancel);
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(v -> {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(UIDialogNative.this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            dismiss();
        });

        closeButton.setOnClickListener(v -> dismiss());

    }

    public void setPositiveButton(final DialogInterface.OnClickListener listener) {
        positiveClickListener = listener;
    }

    public void setNegativeButton(final DialogInterface.OnClickListener listener) {
        // Before onCreate, only the listener is stored. Afterwards, the button is also made
        // visible again in case an earlier click without a listener hid it.
        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
        negativeClickListener = listener;
    }

    /**
     * This takes effect only if called before the dialog is created, because onCreate copies the
     * text into the view once.
     */
    public void setPositiveButtonText(final String text) {
        positiveButtonText = text;
    }

    public void setNegativeButtonText(final String text) {
        negativeButtonText = text;
    }
}
