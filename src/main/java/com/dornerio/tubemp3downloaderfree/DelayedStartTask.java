/*
 * Runs three seconds after the geolocation check lets the app start. It reaches the splash
 * activity through the listener chain, marks it online, opens the main screen in online mode and
 * finishes the splash.
 */
package com.dornerio.tubemp3downloaderfree;

import android.content.Intent;

public class DelayedStartTask implements Runnable {

    private final GeoLocationListener geoLocationListener;

    public DelayedStartTask(GeoLocationListener geoLocationListener) {
        this.geoLocationListener = geoLocationListener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(geoLocationListener.publicIpAddress.activity.getBaseContext(), MainActivity.class);
        intent.putExtra("MODE", "online");
        geoLocationListener.publicIpAddress.activity.onlineStatus = true;
        geoLocationListener.publicIpAddress.activity.startActivity(intent);
        geoLocationListener.publicIpAddress.activity.finish();
    }
}
