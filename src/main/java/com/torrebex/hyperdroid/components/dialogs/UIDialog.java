/*
 * A configurable title-and-message dialog with an optional text field and a positive and negative
 * button. Title and body are fixed by the constructor, while button texts, listeners, hint and
 * starting input are stored by setters and only applied to the views in onCreate, so they must be
 * set before the dialog is first shown. The runtime setters and getInputText use view fields that
 * are assigned in onCreate and therefore work only after the dialog has been shown.
 */
package com.torrebex.hyperdroid.components.dialogs;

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
    private final String title, body;
    /**
     * Defaults used when no text setter is called before onCreate.
     */
    private String positiveButtonText = "OK", negativeButtonText = "Cancel";
    private Button positiveButton, negativeButton;
    private DialogInterface.OnClickListener positiveClickListener, negativeClickListener;
    private EditText bodyEditText;
    private String editTextHint;
    private String editTextData;

    public UIDialog(Context context, String title, String body) {
        super(context, R.style.UIDialogDefault);
        this.title = title;
        this.body = body;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog);
        final TextView titleTextView = findViewById(R.id.titleTextView);
        final TextView bodyTextView = findViewById(R.id.bodyTextView);
        bodyEditText = findViewById(R.id.bodyEditText);
        titleTextView.setText(title);
        bodyTextView.setText(body);
        // The input field is revealed only when a hint was set, but preset text is applied either
        // way.
        if (editTextHint != null) {
            bodyEditText.setVisibility(View.VISIBLE);
            bodyEditText.setHint(editTextHint);
        }
        if (editTextData != null) {
            bodyEditText.setText(editTextData);
        }

        positiveButton = findViewById(R.id.btn_installer_app_install);
        positiveButton.setText(positiveButtonText);
        // Each click notifies the listener, if any, and then always dismisses the dialog.
        positiveButton.setOnClickListener(v -> {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(UIDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        });

        negativeButton = findViewById(R.id.btnCancel);
        negativeButton.setText(negativeButtonText);
        // The negative button is made visible only when a listener was registered before creation.
        if (negativeClickListener != null) negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(v -> {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(UIDialog.this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                // With no listener, a click hides the button before dismissing.
                negativeButton.setVisibility(View.GONE);
            }
            dismiss();
        });
    }

    public void setPositiveButton(final DialogInterface.OnClickListener listener) {
        positiveClickListener = listener;
    }

    public void setNegativeButton(final DialogInterface.OnClickListener listener) {
        // After creation, registering a listener also shows the button at once; before creation,
        // onCreate does this.
        if (negativeButton != null) negativeButton.setVisibility(View.VISIBLE);
        negativeClickListener = listener;
    }

    public void setPositiveButtonText(String text) {
        positiveButtonText = text;
    }

    public void setNegativeButtonText(String text) {
        negativeButtonText = text;
    }

    /**
     * Call only after the dialog is shown, since positiveButton is set in onCreate; a disabled
     * button is drawn at 0.57 alpha.
     */
    public void setPositiveBtnEnabled(final boolean enabled) {
        positiveButton.setEnabled(enabled);
        positiveButton.setAlpha((enabled ? 1.0f : 0.57f));
    }

    /**
     * Changes the live button label, unlike setPositiveButtonText, which only takes effect in
     * onCreate.
     */
    public void setPositiveButtonTextRuntime(final String text) {
        positiveButton.setText(text);
    }

    public void setInputHint(String editTextHint) {
        this.editTextHint = editTextHint;
    }

    public void setInputText(String editTextData) {
        this.editTextData = editTextData;
    }

    /**
     * Reads the live field, so it works only after onCreate has run.
     */
    public String getInputText() {
        return bodyEditText.getText().toString();
    }
}
