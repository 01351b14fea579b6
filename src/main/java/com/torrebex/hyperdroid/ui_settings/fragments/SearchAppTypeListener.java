/*
 * Stores and applies the taskbar search app type picked in a spinner owned by UITaskbar. It reads
 * and clears that fragment's first-selection flag, so the selection made during setup is not
 * treated as a user choice. A change takes effect only in landscape; in portrait a toast is shown
 * instead and nothing is stored.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;

/**
 * Stores and applies the chosen taskbar search app type.
 */
class SearchAppTypeListener implements AdapterView.OnItemSelectedListener {
	public final UITaskbar fragment;
	public SearchAppTypeListener(UITaskbar fragment){this.fragment = fragment;}
	@Override
	public final void onItemSelected(AdapterView<?> p, View v, int position, long id){
		// The first selection event is ignored
		if (fragment.firstSearchAppTypeSelection){
			// Once cleared, the flag stays false for this fragment instance, so every later pick
			// is handled.
			fragment.firstSearchAppTypeSelection = false;
		} else {
			if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE){
				// The spinner index is applied to the activity and stored as-is, with no mapping;
				// apply writes the preference asynchronously.
				fragment.mainActivity.setTaskbarSearchApp(position);
				SharedPreferences.Editor e = SharedPrefs.prefs.edit();
				e.putInt("taskbar_search_app_type", position);
				e.apply();
			} else {
				Toast.makeText(fragment.context,fragment.getString(R.string.taskbar_changes_in_horizontal),Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public final void onNothingSelected(AdapterView<?> p){}
}
