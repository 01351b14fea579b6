/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.torrebex.hyperdroid.ui_webapp;

public class AppIconDB {
}
