/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.torrebex.hyperdroid.ui_explorer;

public class ContextMenuFE {
}
