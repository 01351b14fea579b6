/*
 * Shows file progress with a name label, a progress bar and a percentage label from the
 * app_ui_dialog_copy layout. onCreate looks up the views, so the setters work only after the
 * dialog has been shown.
 */
package com.torrebex.hyperdroid.components;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UIDialogCopy extends Dialog {

    private TextView progress_text;
    private ProgressBar progress_bar;
    private TextView file_name;


    public UIDialogCopy(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_ui_dialog_copy);
        progress_text = findViewById(R.id.txt_percentage);
        file_name = findViewById(R.id.file_name);
        progress_bar = findViewById(R.id.progress_bar);
    }

    public void setFileName(String name) {
        file_name.setText("Name: " + name);
    }

    /**
     * One value drives both views: 42 moves the bar to 42 and sets the label to "42% complete".
     */
    public void setProgressBar(int progress) {
        progress_bar.setProgress(progress);
        progress_text.setText(progress + "% complete");
    }
}
