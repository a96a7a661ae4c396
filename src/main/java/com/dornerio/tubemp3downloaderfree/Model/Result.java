package com.dornerio.tubemp3downloaderfree.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//this class populates data to be represented to user during search as results
public class Result {

    /**
     * Serialized names must match the search response keys; "full_link" maps to fullLink.
     */
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("channel")
    @Expose
    public String channel;
    @SerializedName("full_link")
    @Expose
    public String fullLink;

    //constructor for the class
    public Result(String title, String fullLink,String channel) {
        this.title = title;
        this.fullLink = fullLink;
    }

    public String getChannel() {
        return channel;
    }

    public String getTitle(){
        return title;
    }
    
}
