/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.torrebex.hyperdroid.ui_video_player;

public class UIBackup {}
