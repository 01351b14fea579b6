package com.torrebex.hyperdroid.apps.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class DialogAppInstaller$1 implements TextWatcher {
    public final DialogAppInstaller installer;
    public final TextView button;

    public DialogAppInstaller$1(DialogAppInstaller installer, TextView buttonInstall) {
        this.installer = installer;
        this.button = buttonInstall;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String name = installer.nameInput.getText().toString().trim();
        String filePath = installer.pathInput.getText().toString().trim();
        boolean isValid = !name.isEmpty() && !filePath.isEmpty();
        button.setEnabled(isValid);
        button.setAlpha(isValid ? 1.0f : 0.7f);
    }
}
