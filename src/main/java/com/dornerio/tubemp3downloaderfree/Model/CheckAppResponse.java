/*
 * Gson model of the app-check reply, with each field filled from the JSON key named in its
 * @SerializedName. The fields are boxed types, so a missing key leaves a field null instead of
 * false or 0, and readers must check before unboxing.
 */
package com.dornerio.tubemp3downloaderfree.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAppResponse {

    @SerializedName("error")
    @Expose
    public Boolean error;
    @SerializedName("appStatus")
    @Expose
    public Integer appStatus;
    @SerializedName("appVersion")
    @Expose
    public Integer appVersion;
    @SerializedName("APILink1")
    @Expose
    public String APILink1;
    @SerializedName("APILink2")
    @Expose
    public String APILink2;
    @SerializedName("alertMessage")
    @Expose
    public String alertMessage;
    @SerializedName("appLink")
    @Expose
    public String appLink;

    /**
     * customAdImage and customAdLink below only accompany this flag; they arrive as plain strings.
     */
    @SerializedName("customAd")
    @Expose
    public Boolean customAd;

    @SerializedName("customAdImage")
    @Expose
    public String customAdImage;

    @SerializedName("customAdLink")
    @Expose
    public String customAdLink;

}
