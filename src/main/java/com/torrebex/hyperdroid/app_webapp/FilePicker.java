/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrebex.hyperdroid.app_webapp;

public class FilePicker {
}
