/*
 * A dialog that shows a file name, a progress bar and a percentage. onCreate inflates the layout
 * and binds the three views, so setFileName and updateProgress work only after the dialog has been
 * created.
 */
package com.torrebex.hyperdroid.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

public class UIDialogCopy extends Dialog {
    public TextView percentText;
    public TextView fileNameText;
    public ProgressBar progressBar;

    public final void setFileName(String fileName){
        fileNameText.setText(getContext().getString(R.string.dialog_file_name,fileName));
    }

    /**
     * The same value sets the bar position and is passed as a string to the dialog_copy_progress
     * resource for the percentage text.
     */
    public final void updateProgress(int progress){
        progressBar.setProgress(progress);
        percentText.setText(getContext().getString(R.string.dialog_copy_progress,String.valueOf(progress)));
    }

    public UIDialogCopy(Context context) {
        super(context,R.style.UIDialogTransparent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after this call, so the lookups below must follow it.
        setContentView(R.layout.dialog_copy);
        percentText = findViewById(R.id.txt_percent);
        fileNameText = findViewById(R.id.txt_file_name);
        progressBar = findViewById(R.id.progress);
    }

}
