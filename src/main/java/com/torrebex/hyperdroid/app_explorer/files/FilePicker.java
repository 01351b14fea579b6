/*
 * Declares an empty public class; only its implicit no-argument constructor exists.
 */
package com.torrebex.hyperdroid.app_explorer.files;

public class FilePicker {
}
