/*
 * Reformats a reservation date string into short "MMM dd" text, parsing it with the format the
 * caller supplies.
 */
package com.ralbetor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UiUtils {

    public static String getFormattedDateForReservation(String stStartDate, SimpleDateFormat dataFormat) {
        String result = stStartDate;

        // Month names come from the device's default locale.
        SimpleDateFormat dataFormatFull = new SimpleDateFormat("MMM dd");

        try {
            Date date = dataFormat.parse(stStartDate);
            result = dataFormatFull.format(date);
        } catch (Exception e) {
            // unparsable input is returned unchanged
        }

        return result;
    }
}
