/*
 * Stores a ticket category's id, name and unit price from server JSON, keyed by the category id.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class Ticketcategory extends SugarRecord {

    public long        ticketcategoryid;
    public String      name;
    public long        unitprice;


    public Ticketcategory(){}


    //Initialize Ticket catergory from JSON Object
    public Ticketcategory(JSONObject json){
        try{

            this.setId(Long.parseLong(json.getString("category_id")));
            this.ticketcategoryid = Long.parseLong(json.getString("category_id"));
            this.name   = json.getString("category_name");
            // Long.parseLong needs the price as a whole number. A value such as "10.5" throws and
            // is logged, leaving unitprice at 0 while the id and name are already set.
            this.unitprice = Long.parseLong(json.getString("unitPrice"));

        }
        catch(Exception ex){
            Utils.log(ex.toString());
        }
    }


}
