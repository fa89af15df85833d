/*
 * Base for bus request receivers: holds the integer processor type codes and gives subclasses the
 * application context and a way to pass a Runnable to Bus.executeTask under a type.
 */
package com.ralbetor.processor;

import android.content.Context;

import com.ixrazo.core.Bus;
import com.ixrazo.core.BusRequestReceiver;
import com.ralbetor.RalbetorApplication;

public class HandleProcessor implements BusRequestReceiver {

    // Commands processor types
    public static final int COMMON = 0;
    public static final int RESERVATION = 1;
    public static final int OFFER = 2;
    public static final int PROFILE = 3;
    public static final int AUGUST = 4;

    protected Context getApplicationContext() {
        return RalbetorApplication.getContext();
    }

    protected void execute(int type, Runnable runnable) {
        Bus.executeTask(type, runnable);
    }
}
