/*
 * Keeps the signed-in account's details and session values in one private SharedPreferences file,
 * through static save and get pairs keyed by the constants below. Each save opens the file from
 * the given Context, writes one value and commits synchronously; each get opens it again and
 * returns the stored value or a default. getCredentials packs the saved phone and password into a
 * JSONObject. logout wipes every local model table and then empties the file.
 */
package com.dorvivia.myticket.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvivia.myticket.models.Event;
import com.dorvivia.myticket.models.Eventbanner;
import com.dorvivia.myticket.models.Eventdetail;
import com.dorvivia.myticket.models.Menu;
import com.dorvivia.myticket.models.Sale;
import com.dorvivia.myticket.models.Stock;
import com.dorvivia.myticket.models.Ticket;
import com.dorvivia.myticket.models.Ticketcategory;
import com.dorvivia.myticket.models.Topic;
import com.dorvivia.myticket.models.User;

import org.json.JSONObject;

public class AccountManager {

    //Account Prefence Data
    private static final String ACCOUNT_PREFS  = "account_preferences";
    /**
     * These are key names inside the preferences file. PHONE_NUMBER is also used as the JSON field
     * name in getCredentials.
     */
    private static final String FIRST_NAME  = "first_name";
    private static final String LAST_NAME  = "last_name";
    private static final String COMPANY_NAME  = "company_name";
    private static final String COMPANY_BANNER  = "company_banner";
    private static final String PASSWORD  = "password";
    private static final String PHONE_NUMBER  = "phone_number";
    private static final String USER_ID  = "user_id";
    private static final String LOGGED_IN  = "logged_in";
    private static final String EVENT_NAME = "event_name";

    private static final String EVENT_ID = "event_id";
    private static final String BLUETOOTH_ADDRESS = "bluetooth_address";

    /**
     * Every method except logout reassigns this field before using it, so it only ever holds the
     * file opened by the most recent call.
     */
    private static SharedPreferences preferences;

    //Save First Name in Shared Preferences
    public static void saveFirstName(Context cxt,String name){
        // commit writes synchronously and its boolean result is ignored. Saving null removes the
        // key, so getFirstName then falls back to its default.
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FIRST_NAME,name);
        editor.commit();
    }

    //Get First Name from Shared Preferences
    public static String getFirstName(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // With nothing stored, this returns the placeholder default. trim strips surrounding
        // spaces from a stored value, so " Sam " becomes "Sam".
        return preferences.getString(FIRST_NAME,"Firstname").trim();
    }

    //Save Company Name in Shared Preferences
    public static void saveCompanyName(Context cxt,String name){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(COMPANY_NAME,name);
        editor.commit();
    }

    //Get Company Name from Shared Preferences
    public static String getCompanyName(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // Like the other text getters, an unset value yields a fixed placeholder rather than null.
        // Callers cannot tell it apart from a saved value equal to that placeholder.
        return preferences.getString(COMPANY_NAME,"companyName").trim();
    }

    //Save Company Baner in Shared Preferences
    public static void saveCompanyBanner(Context cxt,String banner){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(COMPANY_BANNER,banner);
        editor.commit();
    }

    //Get Company Baner from Shared Preferences
    public static String getCompanyBanner(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        return preferences.getString(COMPANY_BANNER,"CompanyBanner").trim();
    }


    //Save Password
    public static void savePassword(Context cxt,String password){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PASSWORD,password);
        editor.commit();
    }

    //Get Password from Shared Preferences
    public static String getPassword(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // Unlike the name getters, this returns null when nothing is stored and does not trim.
        return preferences.getString(PASSWORD,null);
    }

    //Save Last Nmae in Shared Preferences
    public static void saveLastName(Context cxt,String name){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LAST_NAME,name);
        editor.commit();
    }

    //Get Last Name from Shared Preferences
    public static String getLastName(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        return preferences.getString(LAST_NAME,"last_name").trim();
    }

    //Save Role
    public static void saveRole(Context cxt,String role){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The role key is a literal string rather than a constant, so any rename must change both
        // saveRole and getRole together.
        editor.putString("ROLE",role);
        editor.commit();
    }

    //Get Role
    public static String getRole(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        return preferences.getString("ROLE","Role").trim();
    }

    //Save Phone Number in Shared Preferences
    public static void savePhone(Context cxt,String phone){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PHONE_NUMBER, phone);
        editor.commit();
    }

    //Get Phone Number from Shared Preferences
    public static String getPhone(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // Returns null when unset, and getCredentials passes that null straight through.
        return preferences.getString(PHONE_NUMBER, null);
    }

    //Get Logged in Flag from Shared Preferences
    public static boolean isLoggedIn(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or a cleared file counts as logged out.
        return preferences.getBoolean(LOGGED_IN, false);
    }

    //Save Logged in Flag in Shared Preferences
    public static void saveLoggedIn(Context cxt,boolean loggedin){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(LOGGED_IN, loggedin);
        editor.commit();
    }

    //Get Login Credentials from Shared Preferences
    public static JSONObject getCredentials(Context cxt){
        JSONObject jo;
        try{
            jo=new JSONObject();
            // Either value may be null. org.json's put removes the key for a null value, so a
            // missing phone or password is absent from the result rather than present as null.
            String username = AccountManager.getPhone(cxt);
            String password = AccountManager.getPassword(cxt);

            jo.put(PHONE_NUMBER,username);
            jo.put("password",password);
        }
        catch(Exception ex){
            // Any failure yields null rather than a partial object, so callers must check for null
            // before sending.
            jo=null;
            Utils.log("Cannot get credentials -> " + ex.getMessage());
        }
        return jo;
    }

    //Save Event ID
    public static void saveEventID(Context cxt,String eventID){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EVENT_ID,eventID);
        editor.commit();
    }

    //Get Event ID
    public static String getEventID(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // Returns the placeholder default when no event is saved. The id is kept as text, so
        // callers parse it when they need a number.
        return preferences.getString(EVENT_ID,"event_id").trim();
    }

    //Save ID in Shared Prefences
    public static void saveID(Context cxt,String ID){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_ID,ID);
        editor.commit();
    }

    //Get ID from Shared Prefences
    public static String getID(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // Returns null when no user id has been saved, unlike the text getters that fall back to
        // placeholders.
        return preferences.getString(USER_ID,null);
    }

    //Save Bluetooth Address
    public static void saveBlueToothAddress(Context cxt,String address){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(BLUETOOTH_ADDRESS,address);
        editor.commit();
    }

    //Get Bluetooth Address
    public static String getBlueToothAddress(Context cxt){
        preferences = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        // With no saved address, this returns the placeholder default rather than null.
        return preferences.getString(BLUETOOTH_ADDRESS,"bluetooth_address").trim();
    }

    //Erase all records and shared preferences on logout
    public static void logout(Context cxt){
        // Each table is wiped inside its own try block, so a failure on one table does not stop
        // the rest. Such errors are discarded without logging.
        try{ Event.deleteAll(Event.class); }catch(Exception ex){}
        try{ Eventbanner.deleteAll(Eventbanner.class); }catch(Exception ex){}
        try{ Eventdetail.deleteAll(Eventdetail.class); }catch(Exception ex){}
        try{ Menu.deleteAll(Menu.class); }catch(Exception ex){}
        try{ Sale.deleteAll(Sale.class); }catch(Exception ex){}
        try{ Stock.deleteAll(Stock.class); }catch(Exception ex){}
        try{ Ticket.deleteAll(Ticket.class); }catch(Exception ex){}
        try{
            Ticketcategory.deleteAll(Ticketcategory.class); }catch(Exception ex){}
        try{ Topic.deleteAll(Topic.class); }catch(Exception ex){}
        try{ User.deleteAll(User.class); }catch(Exception ex){}


        // Runs after the database wipe and uses a local reference instead of the shared static
        // field. clear removes every key in this file, including the logged-in flag, so isLoggedIn
        // returns false afterwards.
        SharedPreferences prefs = cxt.getSharedPreferences(ACCOUNT_PREFS,Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.commit();
    }
}
