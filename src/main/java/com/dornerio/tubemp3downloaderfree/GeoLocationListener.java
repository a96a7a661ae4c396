/*
 * Receives the two-letter country code of the device's public IP. For three listed codes it ends
 * the process at once; for any other code it schedules the switch to the online main screen.
 */
package com.dornerio.tubemp3downloaderfree;

import android.os.Handler;

public class GeoLocationListener implements SplashActivity.getGeoLocationFromIP {

    public final PublicIpAddressListener publicIpAddress;

    public GeoLocationListener(PublicIpAddressListener publicIpAddress) {
        this.publicIpAddress = publicIpAddress;
    }

    public void onSuccess(String geoLocation) {
        // The patterns contain no regex symbols, so matches() acts as an exact, case-sensitive
        // comparison: "US" matches, but "us" and "USA" do not.
        if (geoLocation.matches("IN") || geoLocation.matches("US") || geoLocation.matches("CA")) {
            System.exit(1);
        } else {
            Handler handler = new Handler();
            // new Handler() binds to the current thread's looper, so this must run on a looper
            // thread, such as the main thread where Retrofit delivers callbacks on Android.
            handler.postDelayed(new DelayedStartTask(this), 3000);
        }
    }
}
