/*
 * Builds a two-button dialog from the app_ui_dialog layout, with a title, a body and an optional
 * text field. The setters store text, hint and listeners in fields, and onCreate copies them into
 * the views once, so the text and hint setters must be called before the dialog is first shown.
 * Each button calls its listener, if one is set, with this dialog and the matching DialogInterface
 * constant, then dismisses.
 */
package com.torrebex.hyperdroid.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UIDialog extends Dialog {

    private final String title;
    private final String body;
    private String editTextHint;
    EditText bodyEditText;

    Button positiveButton;
    Button negativeButton;

    private String positiveButtonText = "Ok";
    private String negativeButtonText = "Cancel";

    private android.content.DialogInterface.OnClickListener positiveClickListener;
    private android.content.DialogInterface.OnClickListener negativeClickListener;

    public UIDialog(Context context, String title, String body) {
        super(context, R.style.TransparentDialog);
        this.title = title;
        this.body = body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ui_dialog);

        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView bodyTextView = findViewById(R.id.bodyTextView);
        // Kept in a field so getInputText can read what the user typed.
        bodyEditText = findViewById(R.id.bodyEditText);

        titleTextView.setText(title);
        bodyTextView.setText(body);

        // The input field is shown only when setInputHint got a non-null hint before onCreate;
        // otherwise its visibility is whatever the layout defines.
        if (editTextHint != null) {
            bodyEditText.setVisibility(View.VISIBLE);
            bodyEditText.setHint(editTextHint);
        }

        positiveButton = findViewById(R.id.positiveButton);
        positiveButton.setText(positiveButtonText);
        // Listeners are read when the button is clicked, so setPositiveButton works before or
        // after the dialog is shown.
        positiveButton.setOnClickListener(view -> {
            if (positiveClickListener != null)
                positiveClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            dismiss();
        });

        negativeButton = findViewById(R.id.negativeButton);
        negativeButton.setText(negativeButtonText);
        // This covers a listener set before onCreate; setNegativeButton makes the button visible
        // when the listener comes later.
        if (negativeClickListener != null) negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(view -> {
            if (negativeClickListener != null)
                negativeClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            else
                negativeButton.setVisibility(View.GONE);
            dismiss();
        });
    }

    public void setPositiveButton(android.content.DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }



    public void setNegativeButton(android.content.DialogInterface.OnClickListener listener) {
        // negativeButton is null until onCreate runs; in that case only the listener is stored,
        // and onCreate shows the button.
        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
        this.negativeClickListener = listener;
    }

    public void setPositiveButtonText(String text) {
        this.positiveButtonText = text;
    }

    public void setNegativeButtonText(String text) {
        this.negativeButtonText = text;
    }

    /**
     * Needs onCreate to have run, because positiveButton is assigned there.
     */
    public void setPositiveBtnEnabled(boolean enable) {
        positiveButton.setEnabled(enable);
    }

    /**
     * Unlike setPositiveButtonText, this changes the live button straight away.
     */
    public void setPositiveButtonTextRuntime(String text) {
        positiveButton.setText(text);
    }

    public void setInputHint(String hint) {
        this.editTextHint = hint;
    }

    /**
     * Needs onCreate to have run; it returns the text even when the field was never made visible.
     */
    public String getInputText() {
        return bodyEditText.getText().toString();
    }
}
