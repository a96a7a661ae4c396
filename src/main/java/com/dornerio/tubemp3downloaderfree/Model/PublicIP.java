/*
 * Gson model that keeps only the ip key of a reply and exposes it through getIp, which returns
 * null when the key is absent.
 */
package com.dornerio.tubemp3downloaderfree.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublicIP {
    @SerializedName("ip")
    @Expose
    public String ip;

    public String getIp() {
        return ip;
    }
}
