package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.ui_settings.UISettings;

public class UIAccounts extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public String userName;
    public ImageView avatarImage;
    public TextView nameLabelText;
    public TextView userNameText;
    public TextView firstAccountButton;
    public TextView secondAccountButton;
    public MainActivityInterface mainActivity;
    public Context context;
    public UISettings settings;
    public final ActivityResultLauncher<Intent> pickerLauncher;

    public UIAccounts() {
        super();
        pickerLauncher = M(new androidx.media3.exoplayer.source.preload.a_2(17, this), new ActivityResultContracts.StartActivityForResult());
    }

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup g, Bundle b) {
        View view = i.inflate(R.layout.ui_accounts_layout, g, false);

        context = view.getContext();
        mainActivity = (MainActivityInterface) context;
        avatarImage = view.findViewById(R.id.avatar_image);
        firstAccountButton = view.findViewById(R.id.first_account_text);
        nameLabelText = view.findViewById(R.id.name_label_text);
        userNameText = view.findViewById(R.id.user_name_text);
        secondAccountButton = view.findViewById(R.id.second_account_text);

        return view;
    }

    @Override
    public final void J(Bundle b, View view) {
        settings = (UISettings) A;
        userName = SharedPrefs.prefs.getString("system_user_name", "DemoUser");
        nameLabelText.setText(userName);
        userNameText.setText(userName);
        avatarImage.setClipToOutline(true);
        avatarImage.setImageDrawable(mainActivity.getStartMenuUserImg());

        firstAccountButton.setOnClickListener(new AccountsClickListener(this, 0));
        secondAccountButton.setOnClickListener(new AccountsClickListener(this, 1));
    }

    @Override
    public final void y() {
        I = true;
        settings = null;
        mainActivity = null;

        firstAccountButton.setOnClickListener(null);
        secondAccountButton.setOnClickListener(null);
    }
}
