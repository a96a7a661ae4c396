/*
 * Holds the splash activity so that later callbacks in the chain can reach its fields and methods.
 */
package com.dornerio.tubemp3downloaderfree;

public class PublicIpAddressListener implements SplashActivity.getPublicIPAddress {

    public final SplashActivity activity;

    public PublicIpAddressListener(SplashActivity activity) {
        this.activity = activity;
    }
}
