/*
 * Dialog button handler that opens a fixed web link through an app chooser, using the activity
 * passed to its constructor, whichever button was pressed.
 */
package com.cyretix;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenChatListener implements DialogInterface.OnClickListener {
    final Activity context;

    OpenChatListener(Activity c)
    {
        this.context = c;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        Uri uri = Uri.parse("https://t.me/example_channel");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The chooser asks which app should open the link every time, titled with the given text.
        this.context.startActivity(Intent.createChooser(intent, "Welcome!"));
    }
}
