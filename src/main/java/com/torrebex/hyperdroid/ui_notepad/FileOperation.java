/*
 * Declares an empty public class in the notepad package, with no members.
 */
package com.torrebex.hyperdroid.ui_notepad;

public class FileOperation {
}
