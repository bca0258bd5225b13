/*
 * Reads the typed username and password, posts them through AQuery as one JSON string under the
 * "data" parameter to the login endpoint, and handles the reply in loginResponse. A progress
 * dialog stays up from the send until the callback. On statusCode 111 it stores the password, the
 * logged-in flag and the user's fields through AccountManager, saves each returned event, then
 * replaces itself with EventListActivity. The password is kept in a field between the request and
 * the callback because loginResponse needs it after the reply arrives.
 */
package com.dorvivia.myticket.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.dorvivia.myticket.R;
import com.dorvivia.myticket.models.Event;
import com.dorvivia.myticket.utils.AccountManager;
import com.dorvivia.myticket.utils.Constants;
import com.dorvivia.myticket.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Refilled from the form, trimmed, on every submit; loginResponse reads password from here
     * once the reply arrives.
     */
    String username, password;
    ProgressDialog dialog;


    AQuery aq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        aq = new AQuery(this);
        aq.id(R.id.btn_submit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processLogin();
            }
        });

    }

    private void processLogin() {
        username = aq.id(R.id.txt_username).getText().toString().trim();
        password = aq.id(R.id.txt_password).getText().toString().trim();

        AQUtility.debug(true);

        JSONObject data = new JSONObject();
        // JSONObject.put declares JSONException, so a failure here shows a toast and no request is
        // sent.
        try {
            data.put("username", username);
            data.put("password", password);
        } catch (Exception e) {
            Toast.makeText(this, "Cannot login now. Please try again later.", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("data", data.toString());

        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setMessage("Please wait....");
        dialog.show();

        // The dialog is dismissed before any other handling, so it closes on failure as well; a
        // failed or unparseable request hands loginResponse a null object.
        aq.ajax(Constants.LOGIN_API_URL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                dialog.dismiss();
                loginResponse(object);
            }
        });
    }

    private void loginResponse(JSONObject json) {
        Utils.log("loginResponse() -> " + json);

        // no response, e.g. when the request failed
        if (json == null) {
            Toast.makeText(this, "Cannot login now. Please try again later.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A reply without statusCode becomes 0, which goes to the error branch below.
        int code = json.optInt("statusCode", 0);

        if(code == 111) {

            // save password for later use
            AccountManager.savePassword(this, password);
            AccountManager.saveLoggedIn(this, true);

            // A 111 reply must carry data with a user object and an events array, because these
            // results are dereferenced without null checks.
            JSONObject data = json.optJSONObject("data");
            JSONObject user = data.optJSONObject("user");
            JSONArray events = data.optJSONArray("events");

            AccountManager.saveFirstName(this, user.optString("firstName"));
            AccountManager.saveLastName(this, user.optString("lastName"));
            AccountManager.savePhone(this, user.optString("phone_no"));
            AccountManager.saveCompanyName(this, user.optString("company_name"));
            AccountManager.saveCompanyBanner(this, user.optString("company_banner"));
            AccountManager.saveID(this, user.optString("userId"));

            // Each event is built and saved on its own; a malformed entry is logged and skipped
            // while the rest are still saved.
            for (int i = 0; i < events.length(); i++) {

                Utils.log("Creating events");

                try {
                    Event event = new Event(events.getJSONObject(i));
                    event.save();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(this, EventListActivity.class);
            startActivity(intent);
            // Finishing removes the login screen, so Back from the event list does not return to
            // it.
            finish();

        }else if(code != 1028) {

            // Code 1028 shows nothing; any other non-111 code shows the server's statusMessage, or
            // the fixed text when that key is absent.
            String msg = json.optString("statusMessage", null);
            if(msg == null) {
                msg = "Your login details are incorrect";
            }

            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
