package com.ralbetor.utils;

import com.ralbetor.data.preferences.MainPreferences;

public class ViatorUtils {

    public static long getDestinationId(){
        // 77 is the default destination when no location is stored
        return MainPreferences.getViatorLocationDestinationId() > 0 ? MainPreferences.getViatorLocationDestinationId():77;
    }
}
