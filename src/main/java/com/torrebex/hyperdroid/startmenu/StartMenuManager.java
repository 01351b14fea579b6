/*
 * Declares an empty start-menu class with no fields or methods.
 */
package com.torrebex.hyperdroid.startmenu;

public class StartMenuManager {
}
