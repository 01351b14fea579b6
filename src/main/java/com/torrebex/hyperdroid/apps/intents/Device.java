/*
 * Declares an empty public class with no fields or methods.
 */
package com.torrebex.hyperdroid.apps.intents;

public class Device {}
