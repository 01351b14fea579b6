package com.torrebex.hyperdroid.ui_settings.display;

import androidx.media3.exoplayer.analytics.i;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSwitch;

public class Orientation {
    public static void bindOrientation(int id, final MainActivityInterface mainActivity, final UISettingsCardSpinner spinner, final UISettingsCardSwitch enableSwitch){
        int item = 0;

        switch (id){
            case 0:
                enableSwitch.setEnabled(false);
                break;
            case 1:
                item = 1;
                break;
            case 2:
                item = 2;
                break;
            case 3:
                item = 1;
                enableSwitch.setSwitchChecked(true);
                break;
        }

        spinner.setArray(R.array.ui_rotation);
        spinner.setSpinnerSelection(item);
        spinner.setItemSelectListener(new i(mainActivity, 17, enableSwitch));

        enableSwitch.setOnSwitchCheckedChangeListener(new SwitchCheckedListener(0, mainActivity));
    }
}
