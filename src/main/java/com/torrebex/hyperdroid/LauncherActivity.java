package com.torrebex.hyperdroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Home entry that the Home settings page (ui_settings.fragments.UIHome) enables or disables;
 * it hands over to MainActivity.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
