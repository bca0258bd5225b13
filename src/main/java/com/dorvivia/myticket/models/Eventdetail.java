/*
 * Extends the event fields with an owner and three ticket counters, taken either from explicit
 * values or from server JSON. The database id is set to event_id, so a detail row and an Event row
 * for the same event carry the same id number in their own tables. Constructor failures are only
 * logged, so callers may get an object with some fields still null or zero.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import java.util.Date;

import org.json.JSONObject;

public class Eventdetail extends SugarRecord {

    public long     event_id;
    public String   event_name;
    public String   event_description;
    public String   event_banner;
    public String   venue;
    public Date     date;
    public String   start_time;
    public String   end_time;
    public String event_owner;
    public int total_tickets;
    public int total_unsed_tickets;
    public int total_used_tickets;

    public Eventdetail(){}

    //Initialize Event
    public Eventdetail(long ID,String name, String description, String banner, String venue,Date date, String start_time,String end_time, String event_owner,
               int total_tickets, int total_unsed_tickets, int total_used_tickets){
        try{
            this.setId(ID);
            this.event_id   = ID;
            this.event_description = description;
            this.event_name = name;
            this.event_banner = banner;
            this.venue = venue;
            this.date = date;
            this.start_time = start_time;
            this.end_time = end_time;
            this.event_owner = event_owner;
            this.total_tickets = total_tickets;
            this.total_unsed_tickets = total_unsed_tickets;
            this.total_used_tickets = total_used_tickets;
        }
        catch(Exception ex){
            Utils.log(ex.toString());
        }
    }

    //Initialize Event from JSON Object
    public Eventdetail(JSONObject json){
        try{

            // The id is parsed the same way as for events: "7" or 7 both give id 7. A bad value
            // aborts before any other field is read.
            this.setId(Long.parseLong(json.getString("eventId")));
            this.event_id = Long.parseLong(json.getString("eventId"));
            this.event_description = json.getString("event_description");
            this.event_name = json.getString("event_name");
            this.event_banner = json.getString("event_banner");
            this.venue = json.getString("venue");
            this.date = Utils.getFormatedDate(json.getString("date"));
            this.start_time = json.getString("start_time");
            this.end_time = json.getString("end_time");
            this.event_owner = json.getString("event_owner");
            // The counters are read last, and getInt accepts numbers or numeric strings. If one
            // counter is missing, the text fields are already set but that counter and the ones
            // after it stay 0. For example, a missing total_unsed_tickets leaves total_tickets set
            // and both later counters at 0.
            this.total_tickets = json.getInt("total_tickets");
            this.total_unsed_tickets = json.getInt("total_unsed_tickets");
            this.total_used_tickets = json.getInt("total_used_tickets");
        }
        catch(Exception ex){
            Utils.log("Error initializing event detil -> " + ex.getMessage());
        }
    }


}
