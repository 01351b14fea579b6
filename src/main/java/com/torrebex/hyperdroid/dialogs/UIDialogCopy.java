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
        String displayName = getContext().getString(2131886240,fileName);
        fileNameText.setText(displayName);
    }

    public final void updateProgress(int progress){
        progressBar.setProgress(progress);
        percentText.setText(getContext().getString(2131886238,String.valueOf(progress)));
    }

    public UIDialogCopy(Context context) {
        super(context,2131952224);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558595);
        percentText = findViewById(R.id.txt_percent);
        fileNameText = findViewById(R.id.txt_file_name);
        progressBar = findViewById(R.id.progress);
    }

}
