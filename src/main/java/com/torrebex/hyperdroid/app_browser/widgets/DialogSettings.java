/*
 * Shows a browser popup menu of eight text items, each of which sends a fixed integer tag and the
 * current zoom percent to one listener and then closes the popup. The constructor inflates the
 * layout, sets up the popup window, fills the percent label from the app's scale when an app is
 * given, and wires every item to the shared click handler. showPercent changes only the label and
 * leaves the percent field untouched.
 */
package com.torrebex.hyperdroid.app_browser.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_installer.InstalledApp;

// -----
// DialogSettings implements the browser popup menu.
// -----
public class DialogSettings extends PopupWindow {

	/**
	 * Pixel size of the major_margin dimension, read once in the constructor.
	 */
	public final int margin;
	public final TextView txtPercent;
	/**
	 * Zoom value handed to the listener on each click; it stays 0 when the constructor receives a
	 * null app. Example: a scale of 1.25 gives Math.round(125.0) = 125.
	 */
	public int percent;
	/**
	 * May be null, in which case a click only dismisses the popup.
	 */
	public OnMenuItemClickListener menuListener;

	// -----
	// Constructs the popup menu.
	// -----
	public DialogSettings(Context context, InstalledApp app) {
		super(context);

		// -----
		// Inflate popup layout.
		// -----
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.layout_dialog_browser, null);

		// -----
		// Resolve UI references.
		// -----
		txtPercent = root.findViewById(R.id.txtPercent);
		TextView mnuRecycle = root.findViewById(R.id.mnuRecycle);
		TextView mnuRelaunch = root.findViewById(R.id.mnuRelaunch);
		TextView mnuInstall = root.findViewById(R.id.mnuInstall);
		TextView mnuClose = root.findViewById(R.id.mnuClose);
		TextView mnuBack = root.findViewById(R.id.mnuBack);
		TextView mnuOpen = root.findViewById(R.id.mnuOpen);
		TextView mnuForward = root.findViewById(R.id.mnuForward);
		TextView mnuReload = root.findViewById(R.id.mnuReload);

		// -----
		// Configure popup behavior.
		// -----
		setContentView(root);
		setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
		setElevation(2f);
		setFocusable(true);
		// A transparent background drawable lets only the inflated layout draw itself.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// -----
		// Initialize percentage display.
		// -----
		if (app != null) {
			// The scale is a fraction, so it is multiplied by 100 and rounded; 0.9 becomes 90.
			percent = Math.round(app.getScale() * 100f);
			showPercent(percent);
		}

		// -----
		// Resolve margin dimension.
		// -----
		margin = context.getResources().getDimensionPixelSize(R.dimen.major_margin);

		// -----
		// Register menu item listeners.
		// -----
		mnuRecycle.setOnClickListener(v -> onMenuItemClick(0));
		// Tags follow the item order, starting from recycle at 0: relaunch 1, install 2, close 3,
		// back 4, open 5, forward 6, reload 7. The listener must switch on these same numbers.
		mnuRelaunch.setOnClickListener(v -> onMenuItemClick(1));
		mnuInstall.setOnClickListener(v -> onMenuItemClick(2));
		mnuClose.setOnClickListener(v -> onMenuItemClick(3));
		mnuBack.setOnClickListener(v -> onMenuItemClick(4));
		mnuOpen.setOnClickListener(v -> onMenuItemClick(5));
		mnuForward.setOnClickListener(v -> onMenuItemClick(6));
		mnuReload.setOnClickListener(v -> onMenuItemClick(7));
	}

	// -----
	// Hands the clicked item to the container and closes the menu.
	// -----
	private void onMenuItemClick(int tag) {
		// Sends the stored percent field rather than the label text, so a call to showPercent
		// alone does not change what the listener receives.
		if (menuListener != null) menuListener.onItemClick(tag, percent);
		dismiss();
	}

	// -----
	// Displays the percentage value.
	// -----
	public final void showPercent(int value) {
		// Formats the value through the percentage string resource, using the label's own context.
		txtPercent.setText(txtPercent.getContext().getString(R.string.percentage, value));
	}

	// -----
	// Callback interface used to redirect menu actions to the container.
	// -----
	public interface OnMenuItemClickListener {
		/**
		 * tag is the item index from 0 to 7, and percent is the stored zoom value.
		 */
		void onItemClick(int tag, int percent);
	}
}
