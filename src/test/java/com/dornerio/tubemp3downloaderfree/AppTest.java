/*
 * Runs each test against its own MockWebServer. Its dispatcher chooses an answer by path prefix
 * from the mutable fields below. The fields are read when each request arrives, so a test can
 * change them between steps to shape the next answer. startServer() must start the server before
 * publishing its URLs as system properties, because url() needs the bound port. It also clears the
 * service fields of the API classes so none built for an earlier test's server is reused. The
 * helpers launch MainActivity in a given mode, take recorded requests and pump the main looper
 * while network threads work.
 */
package com.dornerio.tubemp3downloaderfree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric with its URL settings pointed at one MockWebServer that answers
 * as the outside services do; a test changes what a path answers through the fields below.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Retrofit and OkHttp then answer on the main looper, as they do on a device.
        System.setProperty("java.vm.name", "Dalvik");
        // Keeps the server's per-request info logging out of test output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    }

    public MockWebServer server = new MockWebServer();
    /**
     * Default public-IP answer, which the geo request then uses in its path.
     */
    public MockResponse ip = json("{\"ip\":\"10.0.0.7\"}");
    public String country = "DE";
    public int geoCode = 200;
    /**
     * Delay in real milliseconds before the search page's headers are sent.
     */
    public int searchDelay = 0;
    public int link1Code = 200;
    public int link2Code = 200;
    /**
     * The second result's link has a list parameter, which marks it as a playlist entry for the
     * search tests.
     */
    public String searchPage = "<h3 class=\"yt-lockup-title\"><a href=\"/watch?v=id1\" title=\"Rain Song\">Rain Song</a></h3>"
            + "<h3 class=\"yt-lockup-title\"><a href=\"/watch?v=id2&list=pl\" title=\"Rain Mix\">Rain Mix</a></h3>";

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/ip/")) return ip;
                if (path.startsWith("/geo/")) return json("{\"alpha2\":\"" + country + "\"}").setResponseCode(geoCode);
                // The converter links point back at this server, so conversions land on /one and
                // /two and take link1Code or link2Code.
                if (path.startsWith("/app/")) return json("{\"error\":false,\"APILink1\":\"" + server.url("/one?u=")
                        + "\",\"APILink2\":\"" + server.url("/two?u=") + "\"}");
                if (path.startsWith("/results")) return new MockResponse().setBody(searchPage).setHeadersDelay(searchDelay, TimeUnit.MILLISECONDS);
                // Every other path, including the converter requests, gets the fixed body
                // "ID3mp3". The status is link1Code for /one and link2Code otherwise.
                return new MockResponse().setResponseCode(path.startsWith("/one") ? link1Code : link2Code).setBody("ID3mp3");
            }
        });
        server.start();
        System.setProperty("publicIpUrl", server.url("/ip/").toString());
        System.setProperty("geoLocationUrl", server.url("/geo/").toString());
        System.setProperty("applicationUrl", server.url("/app/").toString());
        System.setProperty("searchUrl", server.url("/results").toString());
        // Set to null so no service built against an earlier test's server is reused.
        PublicIpAPI.applicationService = null;
        SearchAPI.applicationSearchService = null;
        ApplicationAPI.applicationService = null;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    public static MainActivity launchMain(String mode) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("MODE", mode)).setup().get();
    }

    /** Takes the recorded requests up to the first whose path starts with prefix. */
    public RecordedRequest requested(String prefix) throws InterruptedException {
        RecordedRequest request;
        do {
            // Each take waits up to 5 s. Requests with other paths are consumed and skipped.
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().startsWith(prefix));
        return request;
    }

    /** Runs the main looper until done holds, while the network threads answer. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 2000 rounds of 10 ms, about 20 s, before the final assert fails.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what the network threads posted to the main looper meanwhile.
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
