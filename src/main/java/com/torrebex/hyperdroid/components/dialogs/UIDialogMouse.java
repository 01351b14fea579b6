/*
 * Shows a dialog for choosing whether desktop items respond to a single or a double click, and
 * preselects the current choice from Global.MOUSE_CLICK_TYPE (0 for single, any other value for
 * double). Picking an option saves it through SharedPrefs. The save callback then updates the
 * global value, tells the main activity whether double click is on, and closes the dialog after
 * half a second.
 */
package com.torrebex.hyperdroid.components.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

public class UIDialogMouse extends Dialog {
    private final MainActivityInterface mainActivity;

    public UIDialogMouse(Context context, MainActivityInterface activity) {
        super(context, R.style.UIDialogDefault);
        setCanceledOnTouchOutside(true);
        this.mainActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_mouse);
        final RadioGroup clickTypeGroup = findViewById(R.id.radio_group);

        RadioButton singleClickRadio = findViewById(R.id.radio_click_single);
        RadioButton doubleClickRadio = findViewById(R.id.radio_click_double);


        // Set selected radio button based on saved mouse tap type
        if (Global.MOUSE_CLICK_TYPE == 0) {
            singleClickRadio.setChecked(true); // Single Click
        } else {
            doubleClickRadio.setChecked(true); // Double Click
        }

        // This listener fires only when the selection changes, so tapping the option that is
        // already checked saves nothing. The cancel button closes the dialog without saving.
        clickTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the single-click button maps to 1, which keeps the same
            // 0/1 encoding read above.
            final int tapType = checkedId == R.id.radio_click_single ? 0 : 1;
            SharedPrefs.saveMouseTapType(tapType, () -> {
                Global.MOUSE_CLICK_TYPE = tapType;
                mainActivity.setDesktopItemDoubleClick(tapType != 0);
                // The dismissal is posted 500 ms later instead of running at once, so the new
                // selection stays visible briefly.
                new Handler().postDelayed(this::dismiss, 500);
            });
        });

        final Button cancel = findViewById(R.id.btnCancel);
        cancel.setOnClickListener((v) -> dismiss());
    }
}
