/*
 * Click handler for the splash screen's offline button. It opens the main screen with MODE set to
 * "offline" and finishes the splash, so Back does not return to it.
 */
package com.dornerio.tubemp3downloaderfree;

import android.content.Intent;
import android.view.View;

public class OfflineModeClickListener implements View.OnClickListener {

    private final SplashActivity activity;

    public OfflineModeClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
        intent.putExtra("MODE", "offline");
        activity.startActivity(intent);
        activity.finish();
    }
}
