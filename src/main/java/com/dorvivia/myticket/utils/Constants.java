/*
 * Builds every server endpoint by appending a path to BASE_URL. BASE_URL is fixed once when the
 * class loads, so changing the property later has no effect.
 */
package com.dorvivia.myticket.utils;

public class Constants {
    private static final String API_VERSION = "mobile_access_v1";
    //Base URL; the system property myticket.server points it at another server
    public static final String BASE_URL = System.getProperty("myticket.server", "https://api.boxoffice.example") + "/" + API_VERSION;
    //Base Login
    public static final String LOGIN_API_URL = BASE_URL + "/login";

    /**
     * This URL already carries a query string, so any extra parameters must be joined with an
     * ampersand.
     */
    public static final String GET_ACTIVE_EVENTS_URL = BASE_URL + "/getActiveEvents?appId=2";

    public static final String EVENT_DETAILS_API_URL = BASE_URL + "/getEventStats";
    //Forgot Password URL
    public static final String FORGOT_PASSWORD_API_URL = BASE_URL + "/Account/forgot_password";
    public static final String GET_TICKETS_API_URL = BASE_URL + "/getTickets";

    public static final String ADD_SALE_API_URL = BASE_URL + "/addSale";






}
