package com.ixrazo.core;

/**
 * An interface used to receive Bus events
 */
public interface BusResultReceiver {

}
