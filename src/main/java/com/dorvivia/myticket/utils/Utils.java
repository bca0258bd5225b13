/*
 * Shared helpers for logging, date parsing, toasts and the app's one request pattern. postForEvent
 * builds a JSON body from the ids that AccountManager stores, shows a wait dialog and posts
 * through AQuery. It then either calls back with the answer's data or explains the failure with a
 * toast, so callers only handle success.
 */
package com.dorvivia.myticket.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Utils {

    /**
     * Every log line of the app appears under this tag.
     */
    private static final String TAG = "MyTicket";

    //Log a debug message
    public static void log(String message) {
        Log.d(TAG, message);
    }

    //Parse the server's event date (yyyy-MM-dd); null when it cannot be read
    public static Date getFormatedDate(String date) {
        try {
            // Locale.US keeps digit parsing independent of the device language.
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

    //Post the seller's id and chosen event to url behind a wait dialog. done gets the answer's data
    //when its statusCode is 111; otherwise a toast shows the server's message, or failure when no
    //answer came
    public static void postForEvent(final Activity activity, String url, final String failure,
                                    final AjaxCallback<JSONObject> done) {
        JSONObject data = new JSONObject();
        try {
            // Any exception while building the body shows the failure toast and returns before the
            // dialog or the request.
            data.put("userId", AccountManager.getID(activity));
            data.put("event", AccountManager.getEventID(activity));
        } catch (Exception e) {
            showToast(activity, failure + " Please try again later.");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The body travels as one form field, data, that holds the JSON text.
        params.put("data", data.toString());

        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait....");
        dialog.show();

        new AQuery(activity).ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Dismissed first, so every outcome closes the dialog, including no answer at all.
                dialog.dismiss();
                log(url + " -> " + json);

                // no response, e.g. when the request failed
                if (json == null) {
                    showToast(activity, failure + " Please try again later.");
                } else if (json.optInt("statusCode", 0) != 111) {
                    showToast(activity, json.optString("statusMessage", failure));
                } else {
                    // Callers get only the inner data object, never the status envelope.
                    done.callback(url, json.optJSONObject("data"), status);
                }
            }
        });
    }
}
