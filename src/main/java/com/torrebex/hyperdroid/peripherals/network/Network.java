package com.torrebex.hyperdroid.peripherals.network;

/**
 * Helper for Network related operations.
 */
public class Network {
}
