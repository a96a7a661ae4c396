/*
 * Tests SplashActivity's start-up chain: the public-IP lookup, then a geo lookup of that IP, then
 * MainActivity in online mode 3 s after "Checking Server..." appears. Blocked countries end the
 * process with exit status 1. A refused connection shows the offline button at once, while other
 * failures and error statuses leave it for 15 s. Each test shapes the answers through AppTest's
 * fields before launching.
 */
package com.dornerio.tubemp3downloaderfree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    private SplashActivity splash;

    private SplashActivity launch() {
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return splash;
    }

    private void assertStarted(String mode) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("MODE"));
    }

    @Test
    public void startsOnlineAfterIpAndGeoLocation() throws Exception {
        launch();
        runUntil(() -> "Checking Server...".contentEquals(splash.loadingText.getText()));
        // The geo path ends with the IP from the first answer, 10.0.0.7.
        assertEquals("/ip/?format=json", server.takeRequest().getPath());
        assertEquals("/geo/10.0.0.7", server.takeRequest().getPath());

        // Nothing has started at 2900 ms; MainActivity starts once 3000 ms have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertStarted("online");
    }

    @Test
    public void regionCheckEndsTheAppForBlockedCountries() throws Exception {
        // Allows every permission check, including removing itself later, but turns System.exit
        // into an exception carrying its status.
        SecurityManager manager = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        // Each of the three country codes must end the app with status 1.
        for (String code : new String[]{"IN", "US", "CA"}) {
            country = code;
            System.setSecurityManager(manager);
            try {
                launch();
                // The condition never holds, so the loop only ends by the exit exception. Without
                // an exit, the final assert fails the test after about 20 s.
                runUntil(() -> false);
            } catch (SecurityException e) {
                assertEquals("exit 1", e.getMessage());
            } finally {
                System.setSecurityManager(null);
            }
        }
    }

    @Test
    public void noConnectionOffersOfflineMode() throws Exception {
        // A refused connection is treated as no Internet: a toast, the loading text hidden and the
        // offline button shown at once.
        ip = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        launch();
        runUntil(() -> splash.offlineModeBtn.getVisibility() == View.VISIBLE);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, splash.loadingText.getVisibility());

        splash.offlineModeBtn.performClick();
        assertStarted("offline");
    }

    @Test
    public void otherFailureToastsItsMessageAndOfflineModeComesAfter15Seconds() throws Exception {
        // A parse failure toasts Gson's message, and the offline button stays hidden until its 15
        // s delay.
        ip = json("[]");
        launch();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(true, ShadowToast.getTextOfLatestToast().contains("BEGIN_OBJECT"));
        assertEquals(View.GONE, splash.offlineModeBtn.getVisibility());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, splash.offlineModeBtn.getVisibility());
        splash.offlineModeBtn.performClick();
        assertStarted("offline");
    }

    @Test
    public void errorStatusesLeaveTheOfflineButtonToItsDelay() throws Exception {
        // A 429 from the geo service still reaches "Checking Server...", and the offline button
        // appears only after 15 s.
        geoCode = 429;
        launch();
        runUntil(() -> "Checking Server...".contentEquals(splash.loadingText.getText()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, splash.offlineModeBtn.getVisibility());

        // A 500 from the IP service, sent after a half-second delay.
        ip = new MockResponse().setResponseCode(500).setHeadersDelay(500, TimeUnit.MILLISECONDS);
        launch();
        // Runs the IP service's answer as soon as it has been posted to the main looper.
        for (int i = 0; i < 2000 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Fifteen seconds of looper time after that answer, the offline button is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, splash.offlineModeBtn.getVisibility());
    }
}
