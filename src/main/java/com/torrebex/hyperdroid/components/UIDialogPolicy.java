/*
 * Shows a notice dialog on each call until the user accepts it, and stores that acceptance in
 * SharedPrefs so that later calls do nothing. The dialog is built 180 ms after the call, on the
 * calling thread's Looper. Its positive button stays disabled through a five-second countdown
 * shown in the button label.
 */
package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.torrebex.hyperdroid.config.SharedPrefs;

public class UIDialogPolicy {

    public static void showPolicyDialog(Context context) {
        if (!SharedPrefs.isPolicyRead(context)) {
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called from a thread that has one, such as the main thread.
            new Handler().postDelayed(() -> {
                UIDialog policyDialog = new UIDialog(context,
                        "Project This PC",
                        "Welcome to project this PC !!\n\nThis project is not in any way affiliated with Microsoft and " +
                                "should not be confused with Microsoft's Operating System or Products.\n\n" +
                                "This is also not Windows 365 cloud PC."
                );
                policyDialog.setPositiveButtonText("Ok, I understand");
                // Only the positive button records the read flag; if the dialog closes any other
                // way the flag stays false and the dialog returns on the next call.
                policyDialog.setPositiveButton((dialog, which) -> SharedPrefs.setPolicyRead(context, true));
                policyDialog.setCanceledOnTouchOutside(false);
                policyDialog.show();

                // The button is re-enabled only in onFinish, so the user has to wait out the whole
                // countdown before accepting.
                policyDialog.setPositiveBtnEnabled(false);
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so a tick with 4990 ms left shows "4s".
                        long value = (millisUntilFinished / 1000);
                        policyDialog.setPositiveButtonTextRuntime("Ok, I understand (" + value + "s)");
                    }

                    @Override
                    public void onFinish() {
                        policyDialog.setPositiveBtnEnabled(true);
                        policyDialog.setPositiveButtonTextRuntime("Ok, I understand  ");
                    }
                }.start();
            }, 180);
        }
    }

}
