package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.widget.Toast;

/**
 * A short notification with a title line and a message line.
 */
public class UIToast {

    public static void show(Context context, String title, String message) {
        Toast.makeText(context, title + "\n" + message, Toast.LENGTH_SHORT).show();
    }
}
