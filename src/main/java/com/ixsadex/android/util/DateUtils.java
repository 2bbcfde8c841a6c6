/*
 * Converts server date strings into French display text and checks dates against the current day.
 * Each conversion parses with one shared static format and formats with another. Every method
 * catches any exception, prints its stack trace and falls back. String methods return their input
 * unchanged, boolean checks return false, and getDay returns the current time. Parsing and
 * comparisons use the default time zone, except where the input carries its own offset.
 */
package com.ixsadex.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses server date strings and formats them for display in French, in the default time zone.
 */
public class DateUtils {

    private static final String TAG = "MeteoActivity_DateUtils";


    /**
     * Z expects a numeric offset such as +0100; the parsed instant is then shown in the default
     * time zone.
     */
    public static final DateFormat newAPIdfIsoWithSecs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRANCE);

    /**
     * Day-only server format, used by every method that takes a dateIso argument.
     */
    public static final DateFormat dfIso = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
    /**
     * Date plus time with a space separator, used by the methods whose argument names end in
     * WithSecs.
     */
    public static final DateFormat dfIsoWithSecs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);

    /**
     * EEEE and MMMM give the full French weekday and month names.
     */
    public static final DateFormat dfString = new SimpleDateFormat("EEEE dd MMMM yyyy", Locale.FRANCE);
    /**
     * The quoted à is a literal word between the date and the hours and minutes; seconds are
     * dropped.
     */
    public static final DateFormat dfStringWithSecs = new SimpleDateFormat("EEEE dd MMMM yyyy 'à' HH:mm", Locale.FRANCE);
    /**
     * EEE gives the abbreviated weekday, followed by the two-digit day of the month.
     */
    public static final DateFormat dfShortString = new SimpleDateFormat("EEE dd", Locale.FRANCE);
    public static final DateFormat dfMediumString = new SimpleDateFormat("EEEE dd", Locale.FRANCE);
    public static final DateFormat dfDayString = new SimpleDateFormat("EEE", Locale.FRANCE);

    public static final DateFormat dfTimeOnly = new SimpleDateFormat("HH:mm", Locale.FRANCE);
    public static final DateFormat dfHourOnly = new SimpleDateFormat("HH", Locale.FRANCE);

    /**
     * Two-digit month followed by two-digit day, four digits in all.
     */
    private static final DateFormat dfAlmanach = new SimpleDateFormat("MMdd", Locale.FRANCE);

    /**
     * Turns "yyyy-MM-dd" into the long French form with weekday, day, month and year.
     */
    public static String getDate(String dateIso) {
        String returnValue = dateIso;
        try {

            Date date = dfIso.parse(dateIso);
            returnValue = dfString.format(date);

        } catch (Exception e) {
            // Any exception leaves the original string as the result.
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Gives only the abbreviated weekday of a "yyyy-MM-dd" date.
     */
    public static String getDateDay(String dateIso) {
        String returnValue = dateIso;
        try {
            Date date = dfIso.parse(dateIso);
            returnValue = dfDayString.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Uses the current date in the default time zone.
     */
    public static String getDateFormatAlmanach() {
        return dfAlmanach.format(new Date());
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into the long form with à and the time.
     */
    public static String getDateWithSec(String dateIsoWithSecs) {
        String returnValue = dateIsoWithSecs;
        try {

            Date date = dfIsoWithSecs.parse(dateIsoWithSecs);
            returnValue = dfStringWithSecs.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Starts from the current time, so a failed parse returns now and cannot be told apart from a
     * real date.
     */
    public static Date getDay(String stringDate) {
        Date date = new Date();

        try {
            date = dfIso.parse(stringDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Keeps only the two-digit hour: hour 9 gives "09", or "09h" when displayHourOnly is true.
     */
    public static String getHourOnly(String dateIsoWithSecs, boolean displayHourOnly) {
        String returnValue = dateIsoWithSecs;
        try {
            Date date = dfIsoWithSecs.parse(dateIsoWithSecs);
            returnValue = dfHourOnly.format(date);
            if (displayHourOnly) {
                returnValue = returnValue +"h";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Full weekday name plus the day number.
     */
    public static String getMediumDate(String dateIso) {
        String returnValue = dateIso;
        try {

            Date date = dfIso.parse(dateIso);
            returnValue = dfMediumString.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    /**
     * Parses the offset-bearing format and outputs the same long form as getDateWithSec.
     */
    public static String getNewDateIsoWithSecs(String dateIso) {
        String returnValue = dateIso;
        try {

            Date date = newAPIdfIsoWithSecs.parse(dateIso);
            returnValue = dfStringWithSecs.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Abbreviated weekday plus the day number.
     */
    public static String getShortDate(String dateIso) {
        String returnValue = dateIso;
        try {

            Date date = dfIso.parse(dateIso);
            returnValue = dfShortString.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Keeps only HH:mm from a date-time string.
     */
    public static String getTimeOnly(String dateIsoWithSecs) {
        String returnValue = dateIsoWithSecs;
        try {

            Date date = dfIsoWithSecs.parse(dateIsoWithSecs);
            returnValue = dfTimeOnly.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * A date of an earlier year, or of an earlier day of the current year. Today returns false.
     */
    public static boolean isBeforeNow(String dateIso) {
        // Stays false when parsing fails.
        boolean isBefore = false;

        try {
            // Parsed at local midnight, so only the calendar day matters in the comparison.
            Date date = dfIso.parse(dateIso);
            Calendar calendarGivenDate = Calendar.getInstance();
            calendarGivenDate.setTime(date);

            Calendar calendarCurrentDate = Calendar.getInstance();

            // Day-of-year minus one: on January 1 the limit is 0, so only earlier years match.
            isBefore = calendarGivenDate.get(Calendar.YEAR) < calendarCurrentDate.get(Calendar.YEAR)
                    || calendarGivenDate.get(Calendar.YEAR) == calendarCurrentDate.get(Calendar.YEAR)
                    && calendarGivenDate.get(Calendar.DAY_OF_YEAR) <= (calendarCurrentDate.get(Calendar.DAY_OF_YEAR) - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isBefore;
    }

    /**
     * The date is parsed at local midnight, and Android's isToday then checks whether that instant
     * falls on the current day.
     */
    public static boolean isToday(String dateIso) {
        boolean isToday = false;
        try {
            isToday = android.text.format.DateUtils.isToday(dfIso.parse(dateIso).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isToday;
    }

    public static boolean isYesterday(String dateIso) {
        // Stays false when parsing fails.
        boolean isYesterday = false;

        try {
            Date date = dfIso.parse(dateIso);
            Calendar calendarGivenDate = Calendar.getInstance();
            calendarGivenDate.setTime(date);

            Calendar calendarCurrentDate = Calendar.getInstance();
            // The day before today, so on January 1 it is December 31 of the previous year.
            calendarCurrentDate.add(Calendar.DAY_OF_YEAR, -1);

            // Both year and day of year must match: on day 60 of a year, only day 59 of that same
            // year counts.
            isYesterday = calendarGivenDate.get(Calendar.YEAR) == calendarCurrentDate.get(Calendar.YEAR)
                    && calendarGivenDate.get(Calendar.DAY_OF_YEAR) == calendarCurrentDate.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isYesterday;
    }

}
