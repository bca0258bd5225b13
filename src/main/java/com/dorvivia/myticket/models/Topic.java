/*
 * Holds a feed topic from server JSON, keeping every attribute except the id as text. It can also
 * re-read its stored copy by that id.
 */
package com.dorvivia.myticket.models;

import com.dorvivia.myticket.utils.Utils;
import com.orm.SugarRecord;

import org.json.JSONObject;

public class Topic extends SugarRecord {

    public long     topicid;
    public String   name;
    public String   user;
    public String   description;
    public String   created;
    public String privacy;
    public String deletable;
    public String   totalcomments;
    public String   totallikes;
    public String pictureurl;
    public String   feedurl;
    public String hasliked;


    public Topic(){}


    //Initialize topics from JSON Object
    public Topic(JSONObject json){
        try{

            this.setId(Long.parseLong(json.getString("id")));
            this.topicid = Long.parseLong(json.getString("id"));
            this.name = json.getString("name");
            this.user = json.getString("user");
            this.description = json.getString("description");
            this.created = json.getString("created");
            this.privacy = json.getString("privacy");
            this.deletable = json.getString("deletable");
            this.totalcomments = json.getString("totalcomments");
            this.totallikes = json.getString("totallikes");
            // The JSON key is picture_url while the field is pictureurl. If either side is
            // renamed, the exception is only logged, and pictureurl, feedurl and hasliked stay
            // null.
            this.pictureurl = json.getString("picture_url");
            this.feedurl = json.getString("feedurl");
            this.hasliked = json.getString("hasliked");
        }
        catch(Exception ex){
            Utils.log("Error initializing topic -> " + ex.getMessage());
        }
    }

    //Get health feed by ID
    public Topic getHealthFeed(){
        // Queries the stored Topic whose id equals topicid. Nothing else on this instance is used,
        // so unsaved edits are not reflected in the result.
        return Topic.findById(Topic.class,this.topicid);
    }

}
