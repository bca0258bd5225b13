package com.dorvivia.myticket.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = "MyTicket";

    //Log a debug message
    public static void log(String message) {
        Log.d(TAG, message);
    }

    //Parse the server's event date (yyyy-MM-dd); null when it cannot be read
    public static Date getFormatedDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException ex) {
            log("Cannot read date " + date + " -> " + ex.getMessage());
            return null;
        }
    }

    //Show a short toast
    public static void showToast(Context cxt, String message) {
        Toast.makeText(cxt, message, Toast.LENGTH_SHORT).show();
    }
}
