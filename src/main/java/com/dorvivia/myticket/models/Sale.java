/*
 * Records a requested quantity for one ticket category. The category id also serves as the
 * database id, so each category maps to a single row id.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

public class Sale extends SugarRecord {

    public long     ticketcategoryid;
    public int      quantity;


    public Sale(){}


    //Initialize Sale from ticket category ID and quantity
    public Sale(long ticketcategoryid, int quantity){
        try{

            this.setId(ticketcategoryid);
            this.ticketcategoryid = ticketcategoryid;
            this.quantity = quantity;

        }
        catch(Exception ex){
            Utils.log(ex.toString());
        }
    }


}
