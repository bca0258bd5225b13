/*
 * A profile record built from server JSON, holding a combined display name, a phone number and
 * company details.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class User extends SugarRecord {

    public String      name;
    public String      phone_no;
    public String      company_name;
    public String      company_banner;





    public User(){}


    //Initialize Profile from JSON Object
    public User(JSONObject json){
        try{

            // Joins the first and last name with one space, so "X" and "Y" give "X Y". No database
            // id is set in this constructor.
            this.name = json.getString("firstName") + " " + json.getString("lastName");
            this.phone_no = json.getString("phone_no");
            this.company_name = json.getString("company_name");
            this.company_banner = json.getString("company_banner");

        }
        catch(Exception ex){
            Utils.log(ex.toString());
        }
    }
}
