/*
 * Shows and edits the account name and picture. onViewCreated loads the stored name and the start
 * menu image, then wires two buttons. One opens an image picker, whose result reaches setUserImage
 * through the launcher registered in the constructor; the other opens a name dialog. Each change
 * is pushed to the main activity's start menu and to the parent UISettings so they show the same
 * values, and onDestroyView drops those references.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.torrebex.hyperdroid.components.dialogs.UIDialog;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.settings.UISettings;


public class UIAccounts extends Fragment {
    public static final int DEFAULT_CODE = 0;
    public String userName;
    public ImageView avatarImage;
    public TextView nameLabelText;
    public TextView userNameText;
    public TextView pictureButton;
    public TextView nameButton;
    public MainActivityInterface mainActivity;
    public Context context;
    public UISettings settings;
    public final ActivityResultLauncher<Intent> pickerLauncher;

    public UIAccounts() {
        super();
        // Registering in the constructor happens before the fragment is created, as the activity
        // result API requires. A cancelled pick, or one with no data, is ignored.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) setUserImage(result.getData().getData());
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_accounts_layout, container, false);

        context = view.getContext();
        // The host activity has to implement MainActivityInterface, or this cast throws.
        mainActivity = (MainActivityInterface) context;
        avatarImage = view.findViewById(R.id.avatar_image);
        pictureButton = view.findViewById(R.id.first_account_text);
        nameLabelText = view.findViewById(R.id.name_label_text);
        userNameText = view.findViewById(R.id.user_name_text);
        nameButton = view.findViewById(R.id.second_account_text);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // This fragment must be hosted inside a UISettings fragment, or the cast throws.
        settings = (UISettings) getParentFragment();
        userName = SharedPrefs.getSystemUserName();
        nameLabelText.setText(userName);
        userNameText.setText(userName);
        avatarImage.setClipToOutline(true);
        avatarImage.setImageDrawable(mainActivity.getStartMenuUserImg());

        pictureButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            pickerLauncher.launch(intent);
        });
        nameButton.setOnClickListener(v -> {
            UIDialog dialog = new UIDialog(context, getString(R.string.settings_accounts_name), "");
            dialog.setInputHint(userName);
            dialog.setInputText(userName);
            dialog.setPositiveButton((d, which) -> {
                // The input is trimmed, so a name made only of spaces counts as empty and nothing
                // is saved.
                String name = dialog.getInputText().trim();
                if (name.isEmpty()) return;
                // Written straight to the shared preferences under "system_user_name", then shown
                // in both labels, the start menu and the parent settings.
                SharedPrefs.prefs.edit().putString("system_user_name", name).apply();
                userName = name;
                nameLabelText.setText(name);
                userNameText.setText(name);
                mainActivity.setStartMenuUsername(name);
                settings.setDeviceUsername(name);
            });
            dialog.show();
        });
    }

    // The start menu keeps the picked picture as the user image file and shows it
    void setUserImage(Uri uri) {
        mainActivity.setStartMenuUserImgURI(uri);
        avatarImage.setImageDrawable(mainActivity.getStartMenuUserImg());
        // settings is null after onDestroyView, so a result that comes back then skips the parent
        // update.
        if (settings != null) settings.setDeviceUserImgURI(uri);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the activity and parent fragment from being held by this
        // fragment once its view is gone.
        settings = null;
        mainActivity = null;

        pictureButton.setOnClickListener(null);
        nameButton.setOnClickListener(null);
    }
}
