/*
 * A progress dialog using a transparent style that shows a file name and a progress bar with a
 * matching text label. The views are looked up in onCreate, so both setters work only after the
 * dialog has been shown.
 */
package com.torrebex.hyperdroid.components.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UIDialogCopy extends Dialog {
    private TextView progress_text, file_name;
    private ProgressBar progress_bar;

    public UIDialogCopy(Context context) {
        super(context, R.style.UIDialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_copy);
        progress_text = findViewById(R.id.txt_percentage);
        file_name = findViewById(R.id.file_name);
        progress_bar = findViewById(R.id.progress_bar);
    }

    public void setFileName(final String data) {
        // The name is inserted into a string resource rather than shown directly.
        final String text = getContext().getString(R.string.dialog_file_name, data);
        file_name.setText(text);
    }

    /**
     * A value of 42 sets the bar to 42 and passes "42" into the progress string resource.
     */
    public void setProgressBar(final int data) {
        progress_bar.setProgress(data);
        progress_text.setText(getContext().getString(R.string.dialog_copy_progress, String.valueOf(data)));
    }
}
