package com.torrebex.hyperdroid.app_explorer;

public class FileManager {

	@FunctionalInterface
	public interface OnFileContextMenuListener {

		// -----
		// Fires when a context menu is requested for a file.
		// -----
		void onFileContextMenu(int[] dataset, int position);
	}

	@FunctionalInterface
	public interface OnEmptyContextMenuListener {

		// -----
		// Fires when a context menu is requested on empty space.
		// -----
		void onEmptyContextMenu(int[] dataset);
	}
}
