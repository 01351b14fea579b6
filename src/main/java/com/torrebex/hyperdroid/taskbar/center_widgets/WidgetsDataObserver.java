/*
 * Turns RecyclerView's data-observer callbacks into a single OnDataChangedListener call, so a full
 * change, an insert or a removal all give the same notification.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets;

import androidx.recyclerview.widget.RecyclerView;

// Forwards the adapter's changes to the listener.
class WidgetsDataObserver extends RecyclerView.AdapterDataObserver {
	private final WidgetsObserver.OnDataChangedListener listener;

	WidgetsDataObserver(WidgetsObserver.OnDataChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onChanged() {
		listener.onDataChanged();
	}

	/**
	 * Position and count are dropped. Range changes and moves are not overridden, so they reach
	 * the base class's empty handlers and notify nothing.
	 */
	@Override
	public final void onItemRangeInserted(int index, int itemCount) {
		listener.onDataChanged();
	}

	@Override
	public final void onItemRangeRemoved(int start, int itemCount) {
		listener.onDataChanged();
	}
}
