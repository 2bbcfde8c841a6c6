/*
 * Unrelated stateless static helpers. They read an input stream into text, hide the soft keyboard,
 * query the active network, test for blank strings, check whether a date falls today or tomorrow,
 * and build lists without null entries.
 */
package com.ixsadex.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TmpUtils {

    public static String convertStreamToString(InputStream is) {
        String s = null;
        try {
            // The buffer is sized by available() and filled by a single read call, so the string
            // holds only what that call returns.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            try {
                s = new String(buffer, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                s = new String(buffer);
            }
        } catch (Exception e) {
            // On any exception the method returns null.
            e.printStackTrace();
        }
        return s;
    }
    
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard without extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network at all.
        return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected();
    }

    public static boolean isStringEmpty(String value) {
        // Only null, "" and a single space count as empty; two spaces or a tab do not.
        return value == null || value.equals("") || value.equals(" ");
    }

    public static boolean isToday(Date date) {
        GregorianCalendar dateCalendar = new GregorianCalendar();
        dateCalendar.setTime(date);

        GregorianCalendar todayCalendar = new GregorianCalendar();
        todayCalendar.setTime(new Date());

        // Compares day, month and year in the default time zone, so the time of day is ignored.
        return dateCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH)
                && dateCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)
                && dateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR);
    }

    public static boolean isTomorrow(Date date) {
        GregorianCalendar dateCalendar = new GregorianCalendar();
        dateCalendar.setTimeInMillis(date.getTime());

        GregorianCalendar tomorrowCalendar = new GregorianCalendar();
        // The next calendar day, whatever the length of today (a daylight-saving change)
        tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);

        return dateCalendar.get(Calendar.DAY_OF_MONTH) == tomorrowCalendar.get(Calendar.DAY_OF_MONTH)
                && dateCalendar.get(Calendar.MONTH) == tomorrowCalendar.get(Calendar.MONTH)
                && dateCalendar.get(Calendar.YEAR) == tomorrowCalendar.get(Calendar.YEAR);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Checks only the network type, not whether that network is connected.
        return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static ArrayList<String> listFromArray(String... items) {
        ArrayList<String> listOfStrings = new ArrayList<String>();
        for (String item : items) {
            // Null arguments are skipped, so the list can be shorter than the argument count.
            if(item != null){
                listOfStrings.add(item);
            }
        }

        return listOfStrings;
    }

}
