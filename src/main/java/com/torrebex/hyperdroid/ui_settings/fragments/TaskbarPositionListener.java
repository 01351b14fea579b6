/*
 * Handles picks from the taskbar position spinner in UITaskbar and skips the first callback using
 * the fragment's flag. In landscape it applies the position to the activity, stores it in
 * preferences and mirrors it in Global.TASKBAR_POS. It then switches the window open and close
 * animations to match and refreshes the start menu. In portrait it only shows a toast.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.startmenu.StartMenu;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.windows.Windows;

/**
 * Stores and applies the chosen taskbar position.
 */
class TaskbarPositionListener implements AdapterView.OnItemSelectedListener {
	public final UITaskbar fragment;
	public TaskbarPositionListener(UITaskbar fragment){this.fragment = fragment;}
	@Override
	public final void onItemSelected(AdapterView<?> p, View v, int position, long id){
		// The first selection event is ignored
		if (fragment.firstPositionSelection){
			fragment.firstPositionSelection = false;
		} else {
			if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE){
				fragment.mainActivity.setTaskbarPosition(position);
				SharedPreferences.Editor e = SharedPrefs.prefs.edit();
				e.putInt("taskbar_position", position);
				e.apply();
				Global.TASKBAR_POS = position;
				// Index 0 pairs with fade animations and index 1 with slide-to-top ones. Any other
				// index leaves the animations that were already set.
				switch (position){
					case 0:
						Windows.enterAnimation = R.anim.start_menu_fade_in;
						Windows.exitAnimation = R.anim.start_menu_fade_out;
						break;
					case 1:
						Windows.enterAnimation = R.anim.enter_to_top;
						Windows.exitAnimation = R.anim.exit_to_top;
						break;
				}
				// Runs last, after the global position and the animations have been updated.
				StartMenu.instance.refresh(true);
			} else {
				Toast.makeText(fragment.context,fragment.getString(R.string.taskbar_changes_in_horizontal),Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public final void onNothingSelected(AdapterView<?> p){}
}
