/*
 * Maps a server JSON object onto a local record keyed by its id, and can re-read the stored copy
 * of itself. Every value other than the id is kept as text exactly as getString returns it,
 * including counts, dates and flags. Callers therefore parse those values themselves when they
 * need numbers or booleans.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class Stock extends SugarRecord {

    public long     stocktid;
    public String name;
    public String type_of;
    public String phone_number;
    public String message;
    public String  status;
    public String   total;
    public String scheduled_date;
    public String   batch_id;
    public String   page_name;
    public String practitioner;
    public String is_repeated;
    public String repeat_interval;
    public String   phonebook_id;
    public String   page_id;
    public String send_user_id;
    public String send_user;
    public String duration;


    public Stock(){}


    //Initialize Stock from JSON Object
    public Stock(JSONObject json){
        try{

            // Fields are filled in key order. A missing key leaves that field and every later one
            // null while earlier ones keep their values. A non-numeric id stops everything before
            // any text is stored.
            this.setId(Long.parseLong(json.getString("id")));
            this.stocktid = Long.parseLong(json.getString("id"));
            this.name = json.getString("name");
            this.type_of = json.getString("type_of");
            this.phone_number = json.getString("phone_number");
            this.message = json.getString("message");
            this.status = json.getString("status");
            this.total = json.getString("total");
            this.scheduled_date = json.getString("scheduled_date");
            this.batch_id = json.getString("batch_id");
            this.page_name = json.getString("page_name");
            this.practitioner = json.getString("practitioner");
            this.is_repeated = json.getString("is_repeated");
            this.repeat_interval = json.getString("repeat_interval");
            this.phonebook_id = json.getString("phonebook_id");
            this.page_id = json.getString("page_id");
            this.send_user_id = json.getString("send_user_id");
            this.send_user = json.getString("send_user");
            this.duration = json.getString("duration");
        }
        catch(Exception ex){
            Utils.log("Error initializing appointment -> " + ex.getMessage());
        }
    }

    //Get Stock by ID
    public Stock getStock(){
        // Looks up the persisted row whose id equals stocktid. The result reflects what was last
        // saved, not unsaved changes made to this object.
        return Stock.findById(Stock.class,this.stocktid);
    }

}
