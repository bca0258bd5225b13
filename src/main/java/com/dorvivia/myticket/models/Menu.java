/*
 * A menu entry with an id, a name and an on/off status, parsed from server JSON, using the server
 * id as the database id.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class Menu extends SugarRecord {

    public long        menuid;
    public String      name;
    public Boolean     status;


    public Menu(){}


    //Initialize Menu from JSON Object
    public Menu(JSONObject json){
        try{

            this.setId(Long.parseLong(json.getString("id")));
            this.menuid = Long.parseLong(json.getString("id"));
            this.name   = json.getString("name");
            // status is a boxed Boolean, so it stays null when parsing fails at or before this
            // key.
            this.status = json.getBoolean("status");

        }
        catch(Exception ex){
            Utils.log("Error initializing menu -> " + ex.getMessage());
        }
    }


}
