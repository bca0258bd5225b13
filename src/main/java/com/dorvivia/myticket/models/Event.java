/*
 * Holds one event row for the local Sugar ORM database, filled either from explicit values or from
 * a server JSON object. Both constructors set the database id to the event id, so findById with
 * that number reaches this row. A constructor never throws: any exception is only logged, and a
 * partly filled object comes back.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import java.util.Date;

import org.json.JSONObject;

public class Event extends SugarRecord {

    public long     event_id;
    public String   event_name;
    public String   event_description;
    public String   event_banner;
    public String   venue;
    public Date     date;
    public String   start_time;
    public String   end_time;

    public Event(){}

    //Initialize Event
    public Event(long ID,String name, String description, String banner, String venue,Date date, String start_time,String end_time){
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
        }
        catch(Exception ex){
            Utils.log(ex.toString());
        }
    }

    //Initialize Event from JSON Object
    public Event(JSONObject json){
        try{

            // eventId is read as text and then parsed, so both "42" and 42 give id 42. A
            // non-numeric value throws before any other field is set, leaving every field null or
            // zero.
            this.setId(Long.parseLong(json.getString("eventId")));
            this.event_id = Long.parseLong(json.getString("eventId"));
            this.event_description = json.getString("event_description");
            this.event_name = json.getString("event_name");
            this.event_banner = json.getString("event_banner");
            this.venue = json.getString("venue");
            // Utils.getFormatedDate converts the date text. If a key from here on is missing, the
            // earlier fields stay filled and the later ones keep their defaults.
            this.date = Utils.getFormatedDate(json.getString("date"));
            this.start_time = json.getString("start_time");
            this.end_time = json.getString("end_time");

        }
        catch(Exception ex){
            Utils.log("Error initializing event -> " + ex.getMessage());
        }
    }


}
