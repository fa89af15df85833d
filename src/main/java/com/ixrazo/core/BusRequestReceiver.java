package com.ixrazo.core;

/**
 * An interface used to receive any bus requests
 */
public interface BusRequestReceiver extends BusResultReceiver {

}
