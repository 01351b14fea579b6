package com.torrebex.hyperdroid.components.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;

public class UIDialogPolicy {

    /**
     * Shows the privacy policy dialog if the policy has not been accepted yet.
     *
     * @param context The context in which the dialog is to be shown.
     */
    public static void showPolicyDialog(final Context context) {
        if (!SharedPrefs.isPolicyRead()) {
            new Handler().postDelayed(() -> {
                UIDialog ui = new UIDialog(context, context.getString(R.string.app_name),
                        context.getString(R.string.app_privacy_policy));
                ui.setPositiveButtonText(context.getString(R.string.app_privacy_policy_ok_after));
                ui.setPositiveButton((dialog, which) -> SharedPrefs.savePolicyRead());
                ui.setCanceledOnTouchOutside(false);
                ui.show();
                ui.setPositiveBtnEnabled(false);

                // Start a countdown timer for the positive button
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String buttonText = context.getString(R.string.app_privacy_policy_ok_before, String.valueOf(millisUntilFinished / 1000));
                        ui.setPositiveButtonTextRuntime(buttonText);
                    }

                    @Override
                    public void onFinish() {
                        ui.setPositiveBtnEnabled(true); // Enable the positive button when the timer finishes
                        ui.setPositiveButtonTextRuntime(context.getString(R.string.app_privacy_policy_ok_after));
                    }
                }.start();
            }, 60);
        }
    }
}
