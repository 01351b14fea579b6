/*
 * Settings page for app icons. A card opens a chooser of installed icon packs, and editAppIcon
 * replaces one app's icon with a picked drawable. Both paths store the choice, clear the AppIcons
 * drawable cache and ask the host activity to recreate itself, so that icons load again.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.AppIcons;
import com.torrebex.hyperdroid.app_icons.IconPacks;
import com.torrebex.hyperdroid.app_icons.database.IconCustom;
import com.torrebex.hyperdroid.app_icons.dialogs.DialogIconList;
import com.torrebex.hyperdroid.app_icons.dialogs.DialogIconPacks;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

import java.io.File;
import java.io.FileOutputStream;

public class UIAppIcons extends Fragment {

    private Context context;
    private MainActivityInterface mainActivity;
    private UISettingsCard btn_icon_pack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_app_icons, container, false);

        context = rootView.getContext();
        // The hosting activity must implement MainActivityInterface, or this cast throws
        // ClassCastException.
        mainActivity = (MainActivityInterface) context;

        btn_icon_pack = rootView.findViewById(R.id.btn_icon_pack);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_icon_pack.setOnCardClickListener(v -> DialogIconPacks.show(context, IconPacks.getInstalledIconPacks(context),
                (entryName, packageName, icon) -> {
                    // Only the pack's package name is kept; the entry name and icon that the
                    // dialog passes are not used here.
                    SharedPrefs.prefs.edit().putString("system_icon_pack", packageName).apply();
                    // Icons are mounted again from the saved pack
                    AppIcons.clearDrawableCache();
                    mainActivity.recreateActivity();
                }));
    }

    // Called through IconPacks.setIconForEdit for the app picked while this page is open
    public void editAppIcon(String packageName, String name, Drawable icon) {
        DialogIconList dialog = new DialogIconList(context, selected -> {
            try {
                // Each app gets icons/<packageName>.png under the files directory, so picking
                // again overwrites the earlier file; mkdirs creates the folder on first use.
                File file = new File(context.getFilesDir(), "icons/" + packageName + ".png");
                file.getParentFile().mkdirs();

                // A drawable with no intrinsic size reports -1, so each side is clamped to at
                // least 1 pixel; for example, -1 by 48 becomes a 1 by 48 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(selected.getIntrinsicWidth(), 1),
                        Math.max(selected.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                // The bounds must match the bitmap before drawing, or the drawable renders at its
                // earlier bounds.
                selected.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                selected.draw(new Canvas(bitmap));

                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                IconCustom.saveCustomIcon(context, packageName, file.getAbsolutePath());
                AppIcons.clearDrawableCache();
                mainActivity.recreateActivity();
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setTitle(name);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the host reference and detaches the card's click listener when the view is
        // destroyed.
        mainActivity = null;
        btn_icon_pack.setOnCardClickListener(null);
    }
}
