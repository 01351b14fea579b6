/*
 * Declares a public class with no members beyond the implicit default constructor.
 */
package com.torrebex.hyperdroid.app_notepad;

public class NotepadFiles {
}
