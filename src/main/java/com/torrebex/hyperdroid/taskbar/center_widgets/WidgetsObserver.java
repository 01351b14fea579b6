/*
 * Connects an adapter to an OnDataChangedListener. RegisteredObserver wraps the listener in a
 * WidgetsDataObserver and registers it when constructed. It keeps the adapter and observer, so
 * unregister() detaches that same observer instance.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetsObserver {

	public interface OnDataChangedListener {
		void onDataChanged();
	}

	/**
	 * A listener registered on an adapter for its changes, until unregistered.
	 */
	public static class RegisteredObserver {
		private final RecyclerView.Adapter<?> adapter;
		private final RecyclerView.AdapterDataObserver observer;

		public RegisteredObserver(RecyclerView.Adapter<?> adapter, OnDataChangedListener listener) {
			this.adapter = adapter;
			this.observer = new WidgetsDataObserver(listener);
			adapter.registerAdapterDataObserver(observer);
		}

		/**
		 * Call at most once per registration: RecyclerView's observable throws
		 * IllegalStateException when asked to remove an observer that is not registered.
		 */
		public void unregister() {
			adapter.unregisterAdapterDataObserver(observer);
		}
	}
}
