package com.torrebex.hyperdroid.apps.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.adapters.InstallerButtonListener;

public class DialogAppInstaller extends Dialog {
    public static final int DEFAULT_MODE = 0;

    public final Context context;
    public final FragmentManager fragmentManager;

    public EditText nameInput, pathInput;
    public CheckBox checkBox;
    public ImageView iconView;
    public OnItemInstallListener installListener;

    public DialogAppIcons appIcons;

    public boolean installing = false;

    public DialogAppInstaller(@NonNull Context context, FragmentManager fragmentManager) {
        super(context, 2131886649);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558575);

        int width = getContext().getResources().getDimensionPixelSize(2131165653);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            getWindow().setAttributes(params);
        }

        ImageView backButton = findViewById(R.id.back_button);
        iconView = findViewById(R.id.app_icon);
        checkBox = findViewById(R.id.app_check);
        pathInput = findViewById(R.id.package_file_input);
        nameInput = findViewById(R.id.name_input);
        TextView buttonInstall = findViewById(R.id.button_install);

        iconView.setOnClickListener(new InstallerClickListener(this,DEFAULT_MODE));
        buttonInstall.setOnClickListener(new InstallerButtonListener(this,1,buttonInstall));
        backButton.setOnClickListener(new InstallerClickListener(this,1));

        // Enables the install button only while both inputs are filled
        final TextWatcher textWatcher = new DialogAppInstaller$1(this, buttonInstall);

        nameInput.addTextChangedListener(textWatcher);
        pathInput.addTextChangedListener(textWatcher);
    }

    public interface OnItemInstallListener {
        void onInstall(String name, String filePath, String iconFileName, boolean autoActivate);
    }
}
