/*
 * Switches the taskbar rearrange button between its check image and its normal start image half a
 * second after the call, playing the given rotation as the image changes.
 */
package com.torrebex.hyperdroid.taskbar;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.torrebex.hyperdroid.R;

public class TaskBarReArrange {

    /*TaskBar UI REARRANGE*/
    public static void toggleTaskBarReArrange(boolean show, ImageView uiReArrangeBtn, Animation rotateAnimation) {
        if (show) {
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the UI thread.
            new Handler().postDelayed(() -> {
                uiReArrangeBtn.startAnimation(rotateAnimation);
                uiReArrangeBtn.setImageResource(R.drawable.img_start_check);
            }, 500);

        } else {
            new Handler().postDelayed(() -> {
                uiReArrangeBtn.startAnimation(rotateAnimation);
                uiReArrangeBtn.setImageResource(R.drawable.img_start);
            }, 500);
        }
    }
}
