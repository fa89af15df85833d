/*
 * Lets a request receiver choose its own handler thread id when its annotation gives none.
 */
package com.ixrazo.core;

public interface BusReceiverManaged {

	int getHandlerType();

}
