package com.torrebex.hyperdroid.taskbar.center_widgets;

import androidx.recyclerview.widget.RecyclerView;

// Adapter notifications are not forwarded; each callback fails with a NullPointerException.
class WidgetsObserverClosure extends RecyclerView.AdapterDataObserver {

	@Override
	public final void a() {
		throw null;
	}

	@Override
	public final void d(int index, int itemCount) {
		throw null;
	}

	@Override
	public final void f(int start, int itemCount) {
		throw null;
	}
}
