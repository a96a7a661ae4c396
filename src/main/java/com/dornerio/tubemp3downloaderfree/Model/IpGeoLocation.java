/*
 * Gson model that keeps only the alpha2 key of a geolocation reply and exposes it through
 * getAlpha2, which returns null when the key is absent.
 */
package com.dornerio.tubemp3downloaderfree.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IpGeoLocation {
    @SerializedName("alpha2")
    @Expose
    public String alpha2;

    public String getAlpha2() {
        return alpha2;
    }
}
