/*
 * A ticket category row with its unit price and its total, unused and used counts, built from
 * server JSON with the category id as the database id.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class Ticket extends SugarRecord {

    public long        category_id;
    public String      category_name;
    public int         unitPrice;
    public int         total_tickets;
    public int         total_unsed_tickets;
    public int         total_used_tickets;

    public Ticket(){}


    //Initialize Ticket from JSON Object
    public Ticket(JSONObject json){
        try{

            this.setId(Long.parseLong(json.getString("category_id")));
            // The same key is read twice: through Long.parseLong for the database id and through
            // getInt for this field. The two agree for any id within int range; for example, "12"
            // sets both to 12.
            this.category_id = json.getInt("category_id");
            this.category_name = json.getString("category_name");
            this.unitPrice = json.getInt("unitPrice");
            this.total_tickets = json.getInt("total_tickets");
            this.total_unsed_tickets = json.getInt("total_unsed_tickets");
            this.total_used_tickets = json.getInt("total_used_tickets");


        }
        catch(Exception ex){
            Utils.log("Error initializing ticket -> " + ex.getMessage());
        }
    }


}
