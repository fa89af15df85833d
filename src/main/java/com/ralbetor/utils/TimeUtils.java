/*
 * Converts server date-time strings into epoch milliseconds and formats millisecond values into
 * display text. Parsing runs through toLong with one of several shared SimpleDateFormat patterns;
 * several public parsers return 0 on empty input, while toLong itself falls back to the current
 * time. Some converters subtract the stored MainPreferences.getTimeDiffRound() value, and the
 * display methods build a fresh US-locale formatter per call. Difference helpers reduce the gap
 * between two instants to coarse hours, days or minutes text.
 */
package com.ralbetor.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ralbetor.config.Settings;
import com.ralbetor.data.preferences.MainPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static final long TIME_ONE_DAY_MILLISECONDS = 1000 * 60 * 60 * 24;
    public static final long TIME_ONE_HOUR_MILLISECONDS = 1000 * 60 * 60;
    public static final long TIME_ONE_MINUTE_MILLISECONDS = 1000 * 60;

    private static final String TIME_PATTERN_RESERVATION_TIME_ZONE = "yyyy-MM-dd HH:mmZ";
    private static final String TIME_PATTERN_RESERVATION = "yyyy-MM-dd HH:mm";
    private static final String TIME_PATTERN_SERVER = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME_PATTERN_OFFER = "yyyy-MM-dd HH:mm:ss";
    private static final String OFFER_AVAILABILITY_DATE = "yyyy-MM-dd";

    /**
     * These formatters are shared static instances using the device's default locale; patterns
     * without a zone read the text in the default time zone.
     */
    private static final SimpleDateFormat DATA_FORMAT_RESERVATION_TIME_ZONE = new SimpleDateFormat(TIME_PATTERN_RESERVATION_TIME_ZONE, Locale.getDefault());
    private static final SimpleDateFormat DATA_FORMAT_RESERVATION = new SimpleDateFormat(TIME_PATTERN_RESERVATION, Locale.getDefault());
    private static final SimpleDateFormat DATA_FORMAT_OFFER = new SimpleDateFormat(TIME_PATTERN_OFFER, Locale.getDefault());
    private static final SimpleDateFormat DATA_FORMAT_SERVER = new SimpleDateFormat(TIME_PATTERN_SERVER, Locale.getDefault());
    private static final SimpleDateFormat DATA_FORMAT_OFFER_AVAILABILITY = new SimpleDateFormat(OFFER_AVAILABILITY_DATE, Locale.getDefault());

    private static final String TAG = TimeUtils.class.getSimpleName();

    private static final boolean LOG = Settings.LOG;

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Treats the argument as epoch milliseconds and reports whether it falls on the current
     * calendar day in the default time zone.
     */
    public static boolean isToday(long daysBeforeOrder) {
        return DateUtils.isToday(daysBeforeOrder);
    }

    /**
     * Never throws for bad text: null, empty input and ParseException all yield the current time,
     * so a failed parse looks the same as "now" to callers.
     */
    private static long toLong(String serverDateTime, SimpleDateFormat dataFormat) {
        if (TextUtils.isEmpty(serverDateTime)) {
            return getCurrentTime();
        }

        try {
            return dataFormat.parse(serverDateTime).getTime();
        } catch (ParseException e) {
            if (LOG) Logger.e(TAG, "toLong serverDateTime=" + serverDateTime + ", e=" + e.getMessage());
            return getCurrentTime();
        }
    }

    /**
     * Builds "date time" followed directly by the zone, with no space, defaulting the time to
     * "00:00" and the zone to "+00:00", then parses with the zoned pattern; an empty date returns
     * 0 rather than the current time.
     */
    public static long reservationTimeToLong(String date, String time, String timeZone) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        String stDate;

        if (TextUtils.isEmpty(time)) {
            time = "00:00";
        }

        if (TextUtils.isEmpty(timeZone)) {
            timeZone = "+00:00";
        }

        stDate = date + " " + time + timeZone;

        return toLong(stDate, DATA_FORMAT_RESERVATION_TIME_ZONE);
    }

    public static long reservationTimeToLong(String serverDateTime, boolean correct) {
        if (TextUtils.isEmpty(serverDateTime)) {
            return 0;
        }

        // With correct set, the stored getTimeDiffRound() value is subtracted from the parsed
        // instant.
        if (correct) {
            return toLong(serverDateTime, DATA_FORMAT_RESERVATION) - MainPreferences.getTimeDiffRound();
        } else {
            return toLong(serverDateTime, DATA_FORMAT_RESERVATION);
        }
    }

    public static long reservationTimeToLong(String serverDateTime) {
        return reservationTimeToLong(serverDateTime, false);
    }

    /**
     * Parses a day-only string, giving the start of that day in the default time zone; empty input
     * returns 0.
     */
    public static long offerAvailabilityDateToLong(String serverDateTime) {
        if (TextUtils.isEmpty(serverDateTime)) {
            return 0;
        }

        return toLong(serverDateTime, DATA_FORMAT_OFFER_AVAILABILITY);
    }

    /**
     * There is no empty check here, so empty text becomes the current time minus
     * getTimeDiffRound().
     */
    public static long offerTimeToLong(String serverDateTime) {
        return toLong(serverDateTime,DATA_FORMAT_OFFER) - MainPreferences.getTimeDiffRound();
    }

    public static long serverTimeToLong(String serverDateTime) {
        return toLong(serverDateTime,DATA_FORMAT_SERVER);
    }

    /**
     * Formats in the default time zone with a 12-hour clock and AM/PM marker; the formatters below
     * follow the same steps with other patterns.
     */
    public static String reservationTimeToString(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("dd/MM/yyyy hh:mm a",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }

    public static String offerAvailabilityDateToString(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("dd MMMM yyyy",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }

    public static String offerAvailabilityDateToMonthString(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMMM yyyy",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }

    public static String reservationOnlyTimeToString(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("hh:mm a",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }

    public static String reservationOnlyDateToString(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMM dd",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }
    public static String reservationOnlyDateToStringDW(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMM dd, EEEE",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }
    public static String reservationOnlyDateToStringDWShort(long when) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMM dd, EE",
                Locale.US);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(when);
        return dateFormatGmt.format(calendar.getTime());
    }

    /**
     * Turns an offset string like "+hh:mm" or "-hh:mm" into signed milliseconds plus the stored
     * getTimeDiffRound() value; empty input or any parse failure returns 0.
     */
    private static long getTimeZoneInMillis(String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            return 0;
        }

        long resultMillis = 0;

        int hour;
        int min;
        long sign = 1;

        try {
            if (timeZone.startsWith("-")) {
                sign = -1;
            }

            // Both sign characters are stripped before splitting, so the sign comes only from the
            // leading "-" checked above.
            String clearTimeZone = timeZone.replaceAll("-", "");
            clearTimeZone = clearTimeZone.replaceAll("\\+", "");

            String[] tempArray = clearTimeZone.split("\\:");

            // A string with no ":" yields one element, so reading tempArray[1] throws and the
            // catch returns 0.
            hour = Integer.valueOf(tempArray[0]);
            min = Integer.valueOf(tempArray[1]);

            long hourMillis = hour * TIME_ONE_HOUR_MILLISECONDS;
            long minMillis = min * TIME_ONE_MINUTE_MILLISECONDS;

            resultMillis = hourMillis + minMillis;

            // Adding sign times the stored value here and multiplying by sign on return leaves it
            // positive: for "-05:30", 5 h + 30 min = 19,800,000 ms and the result is -19,800,000 +
            // getTimeDiffRound().
            resultMillis += sign * MainPreferences.getTimeDiffRound();
        } catch (Exception e) {
            return 0;
        }

        return sign*resultMillis;
    }

    /**
     * Shifts the instant back by the parsed offset before printing date, weekday and time on two
     * lines; a null zone skips the shift and an empty one subtracts 0.
     */
    public static String augustCheckInOutDateTime(long dateTime, String timeZone) {
        final SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MMM dd, EEEE\nhh:mm a",
                Locale.US);

        if (timeZone != null) {
            dateTime -= getTimeZoneInMillis(timeZone);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return dateFormatGmt.format(calendar.getTime());
    }

    /**
     * Uses the absolute gap and truncates: 90 minutes (5,400,000 ms) gives "1 hours", 36 hours
     * gives "1 days".
     */
    public static String getDiffPeriod(long dateTime, long dateTimeTwo) {
        long diffInMMilies = Math.abs(dateTime - dateTimeTwo);

        String stResult;
        if (diffInMMilies < TIME_ONE_DAY_MILLISECONDS) {
            stResult = diffInMMilies / TIME_ONE_HOUR_MILLISECONDS + " hours";
        } else {
            stResult = diffInMMilies / TIME_ONE_DAY_MILLISECONDS + " days";
        }

        return stResult;
    }

    /**
     * Reports only the largest nonzero unit of the absolute gap from now, truncated: 1 day 3 hours
     * gives "1 days", 2 hours 50 minutes gives "2 hours", 59 seconds gives "0 minutes", and only
     * exactly one whole minute is singular.
     */
    public static String getCalcDiffPeriod(long dateTime) {
        long diffInMMilies = Math.abs(dateTime - getCurrentTime());

        // split the difference into whole days, remaining hours and remaining minutes
        long days = diffInMMilies / TIME_ONE_DAY_MILLISECONDS;
        long diff = diffInMMilies - days * TIME_ONE_DAY_MILLISECONDS;
        long hours = diff / TIME_ONE_HOUR_MILLISECONDS;
        long minutes = (diff - hours * TIME_ONE_HOUR_MILLISECONDS) / TIME_ONE_MINUTE_MILLISECONDS;

        String ret;
        if (days > 0){
            ret = days + " days";
        }else if (hours > 0){
            ret = hours + " hours";
        } else {
            if (minutes == 1) {
                ret = minutes + " minute";
            } else {
                ret = minutes + " minutes";
            }
        }
        return ret.trim();
    }

    /**
     * Returns the default zone's offset from UTC at this instant in milliseconds, including any
     * daylight-saving shift then in effect.
     */
    public static long getTimeZone() {
        return TimeZone.getDefault().getOffset(new Date().getTime());
    }

    public static long getTimeOneDayMilliseconds() {
        return TIME_ONE_DAY_MILLISECONDS;
    }

    public static long getTimeOneHourMilliseconds() {
        return TIME_ONE_HOUR_MILLISECONDS;
    }

    public static long getTimeOneMinuteMilliseconds() {
        return TIME_ONE_MINUTE_MILLISECONDS;
    }
}
