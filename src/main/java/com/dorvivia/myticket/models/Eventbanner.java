/*
 * A lighter event record with only name, description and banner text, built from values or from
 * server JSON. Failures are logged rather than thrown.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class Eventbanner extends SugarRecord {

    public String   event_name;
    public String   event_description;
    public String   event_banner;


    public Eventbanner(){}

    //Initialize Event
    public Eventbanner(long ID, String name, String description, String banner){
        try{
            this.setId(ID);
            this.event_description = description;
            this.event_name = name;
            this.event_banner = banner;

        }
        catch(Exception ex){
            Utils.log(ex.toString());
        }
    }

    //Initialize Event from JSON Object
    public Eventbanner(JSONObject json){
        // No id is read from the JSON here, so only the four-argument constructor sets the
        // database id. A missing key stops filling at that key.
        try{

            this.event_description = json.getString("event_description");
            this.event_name = json.getString("event_name");
            this.event_banner = json.getString("event_banner");

        }
        catch(Exception ex){
            Utils.log("Error initializing event -> " + ex.getMessage());
        }
    }


}
