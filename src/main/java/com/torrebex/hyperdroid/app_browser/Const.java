package com.torrebex.hyperdroid.app_browser;

/**
 * Widths, in pixels, of the icons in the browser bar.
 */
public class Const {

    public static final int spacing = 4;
    public static final int defaultWidth = 200;
    public static final int minWidth = 48;
}
