/*
 * Builds the taskbar's "more icons" dialog from a layout and, when the start/taskbar accent
 * setting is on, tints its background with the "accentColor" argument. Its widgets button is
 * handed to the host activity to wire, and MoreIcons.createDialogUI produces the dialog itself. On
 * dismiss, the taskbar's more-icons button is set back to not activated.
 */
package com.torrebex.hyperdroid.taskbar.center_more_icons;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.TaskbarBtn;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;

/**
 * The "more icons" flyout of the taskbar: the icons that have no place on it, wired by the host
 * activity (the widgets button).
 */
public class DialogMoreIcons extends DialogFragment {
    private MainActivityInterface mainActivity;

    public void setMainActivity(MainActivityInterface mainActivity) {
        this.mainActivity = mainActivity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.taskbar_dialog_more_icons, null);

        if (SharedPrefs.isStartAndTaskbarHasUiAccent()) {
            // requireArguments throws if the fragment was created without arguments, and a missing
            // "accentColor" key reads as 0.
            view.findViewById(R.id.mainView).setBackgroundTintList(ColorStateList.valueOf(requireArguments().getInt("accentColor")));
        }

        TaskbarBtn btnWidget = view.findViewById(R.id.btn_more_icons_widget);
        // Only setMainActivity fills the field, so after recreation it is null; the fallback cast
        // throws unless the activity implements MainActivityInterface.
        if (mainActivity == null) mainActivity = (MainActivityInterface) requireActivity(); // recreated by the system
        mainActivity.setTaskbarWidgetBtnListener(btnWidget);

        return MoreIcons.createDialogUI(requireContext(), view);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The button lives in the activity's layout, not in the dialog's view.
        ImageButton btnMoreIcons = requireActivity().findViewById(R.id.btn_more_icons);
        MoreIcons.setActivated(false, btnMoreIcons);
    }
}
