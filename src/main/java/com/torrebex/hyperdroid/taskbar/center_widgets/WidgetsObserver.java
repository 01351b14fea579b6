package com.torrebex.hyperdroid.taskbar.center_widgets;

public class WidgetsObserver {

	public interface OnDataChangedListener {
	}

	public static class RegisteredObserver {}
}
