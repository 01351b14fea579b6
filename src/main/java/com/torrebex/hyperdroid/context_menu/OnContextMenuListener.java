package com.torrebex.hyperdroid.context_menu;

public interface OnContextMenuListener {
}
