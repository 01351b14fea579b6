package com.torrebex.hyperdroid.windows;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.ui_browser.UIBrowser;
import com.torrebex.hyperdroid.explorer.UIExplorer;
import com.torrebex.hyperdroid.app_image_viewer.UIImageViewer;
import com.torrebex.hyperdroid.app_installer.UIInstaller;
import com.torrebex.hyperdroid.app_music_player.UIMusic;
import com.torrebex.hyperdroid.ui_notepad.UINotepad;
import com.torrebex.hyperdroid.settings.UISettings;
import com.torrebex.hyperdroid.ui_video_player.UIVideo;
import com.torrebex.hyperdroid.app_webapp.UIWebApp;

public class Helper {

	/**
	 * Subtle scale bounce when entering / leaving fullscreen.
	 * Entering fullscreen: window grows from 0.95 to full size.
	 * Leaving fullscreen: window shrinks from 1.05 to full size.
	 * */
	public static void animateScale(View ui, boolean isFullscreen) {
		if (isFullscreen) {
			ui.setScaleX(0.95F);
			ui.setScaleY(0.95F);
		}else{
			ui.setScaleX(1.05F);
			ui.setScaleY(1.05F);
		}
		ui.setAlpha(0.95F);
		ui.animate()
			.scaleX(1F)
			.scaleY(1F)
			.alpha(1F)
			.setDuration(200L)
			.setInterpolator(new DecelerateInterpolator(2F))
			.start();
	}

	public static UIFragment createFragment(String fragClass, String entry) {
		switch (fragClass) {
			case "UIExplorer":
				// File Explorer Fragment
				return new UIExplorer();
			case "UIBrowser":
				// Web Browser Fragment
				return new UIBrowser();
			case "UINotepad":
				// Note Editor Fragment
				return new UINotepad();
			case "UIImage":
				// Image Viewer
				return new UIImageViewer();
			case "UIMusic":
				// Music Library Fragment
				return new UIMusic();
			case "UIVideo":
				// Video Player Fragment
				return new UIVideo();
			case "UIInstaller":
				// Installer Fragment
				return new UIInstaller();
			case "UISettings":
				// Settings Fragment
				return new UISettings();
		}
		// Unknown class: open web entries as a web app
		if (entry != null) {
			if (entry.startsWith("http") ||
				entry.startsWith("www")
			) {
				return new UIWebApp();
			}
		}
		return null;
	}
}
