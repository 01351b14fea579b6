/*
 * Shows a one-time dialog with a toast, an HTML-parsed message and two buttons. Display is gated
 * by a boolean in a private shared-preferences file; the flag defaults to true and is set to false
 * the first time the dialog appears.
 */
package com.cyretix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

public class Fuck
{
    private static String BUTTON_TEXT = "Закрыть навсегда.";
    private static String MESSAGE = "Другие приложения в стиле IOS: ";
    public static void ModInfo(Activity context)

    {
        // Shown only once; the flag is cleared after the first display
        if(context.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).getBoolean("by ExampleUser", true)) {
            Toast.makeText(context, MESSAGE, Toast.LENGTH_LONG).show();
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            context.getSharedPreferences("ModInfo", Context.MODE_PRIVATE).edit().putBoolean("by ExampleUser", false).apply();
            String message = "t.me/example_channel";
            Spanned myMessage = Html.fromHtml(message);

            AlertDialog.Builder ADB = new AlertDialog.Builder(context);
            ADB.setTitle(MESSAGE);
            ADB.setMessage(myMessage);
            ADB.setCancelable(false);
            // With a null listener, this button only dismisses the dialog.
            ADB.setPositiveButton(BUTTON_TEXT, null);
            ADB.setNeutralButton("телеграмм с модами.", new OpenChatListener(context));
            AlertDialog alert = ADB.create();
            alert.show();
            // The message view exists only after show(), so this lookup must follow it.
            TextView msgText = alert.findViewById(android.R.id.message);
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
