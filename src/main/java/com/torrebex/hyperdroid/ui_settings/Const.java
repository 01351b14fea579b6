/*
 * Declares an empty public class in the settings package, with no members.
 */
package com.torrebex.hyperdroid.ui_settings;

public class Const {
}
