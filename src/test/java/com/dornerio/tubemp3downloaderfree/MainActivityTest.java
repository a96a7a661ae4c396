/*
 * Drives MainActivity against the mock server. It covers the online start and its app-server
 * request, offline mode hiding search, search results without playlists, the connection-check
 * outcomes, and conversion through ConvertFragment with its fallback link. Storage permissions are
 * granted before each test so ConvertFragment can write to external storage. launchOnline() waits
 * for checkAppResponse, so later searches carry both links.
 */
package com.dornerio.tubemp3downloaderfree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornerio.tubemp3downloaderfree.Adapters.SearchResultAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private MainActivity main;

    @Before
    public void grantStorage() {
        // Runs after the superclass's @Before, so the server is already up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void launchOnline() throws Exception {
        main = launchMain("online");
        runUntil(() -> main.checkAppResponse != null);
    }

    private Fragment shown() {
        // Runs the pending fragment transaction, whose commit is asynchronous.
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private SearchResultFragment search(String text) {
        main.searchText.setText(text);
        main.searchBtn.performClick();
        return (SearchResultFragment) shown();
    }

    /** Lets SearchRunnable read the page, which UiUpdateRunnable then shows. */
    private SearchResultFragment searchAndWait(String text) throws Exception {
        SearchResultFragment fragment = search(text);
        runUntil(() -> fragment.searchResultAdapter != null);
        // Lets the RecyclerView lay out its rows so view holders can be found.
        shadowOf(getMainLooper()).idle();
        return fragment;
    }

    private File saved(String title) {
        return new File(Environment.getExternalStorageDirectory(), "tubeMp3Music/" + title + ".mp3");
    }

    @Test
    public void onlineAsksTheAppServerAndOffersSearch() throws Exception {
        launchOnline();
        // The app server receives the package name as a form body.
        assertEquals("appId=com.dornerio.tubemp3downloaderfree", requested("/app/checkApp.php").getBody().readUtf8());
        assertTrue(shown() instanceof MusicFragment);
        assertEquals(View.VISIBLE, main.searchBtn.getVisibility());

        main.searchText.setText("  ");
        main.searchBtn.performClick();
        assertEquals("Write Something", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof MusicFragment);
    }

    @Test
    public void offlineShowsOnlyTheSavedMusic() {
        main = launchMain("offline");
        assertTrue(shown() instanceof MusicFragment);
        assertEquals(View.GONE, main.searchText.getVisibility());
        assertEquals(View.GONE, main.searchBtn.getVisibility());
        // Offline mode makes no request at all, not even to the app server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void searchListsTheVideosWithoutPlaylists() throws Exception {
        launchOnline();
        searchDelay = 1000;
        SearchResultFragment fragment = search("rain");
        // Advances only Robolectric's clock, not real time. The server's real 1 s delay is still
        // running, so no adapter proves the results wait for the page rather than a timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(fragment.searchResultAdapter);
        runUntil(() -> fragment.searchResultAdapter != null);
        shadowOf(getMainLooper()).idle();
        Bundle arguments = fragment.getArguments();
        assertEquals("rain", arguments.getString("searchText"));
        assertEquals(main.checkAppResponse.APILink1, arguments.getString("Link1"));
        assertEquals(main.checkAppResponse.APILink2, arguments.getString("Link2"));
        assertEquals("/results?search_query=rain", requested("/results").getPath());
        // Two links on the page, but the one with a list parameter is dropped, leaving one row.
        assertEquals(1, fragment.searchResultAdapter.getItemCount());
        SearchResultAdapter.SearchResultViewHolder row =
                (SearchResultAdapter.SearchResultViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Rain Song", row.tvMusicTitle.getText().toString());
        assertEquals("https://youtube.com/watch?v=id1", fragment.results.get(0).fullLink);
    }

    @Test
    public void searchConnectionCheckTellsAMissingConnectionFromOtherFailures() throws Exception {
        launchOnline();
        // The user leaves before the check fails, a second later: nothing is shown for the
        // screen left. The page comes a second after that.
        ip = json("{}").setHeadersDelay(1, TimeUnit.SECONDS)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
        searchDelay = 2000;
        SearchResultFragment left = search("rain");
        // Removes the search fragment at once, before the delayed IP check fails.
        main.getSupportFragmentManager().popBackStackImmediate();
        runUntil(() -> !left.results.isEmpty());
        assertNull(ShadowToast.getLatestToast());
        // Later searches in this test answer at once.
        searchDelay = 0;

        // A refused connection counts as no Internet: a dialog with that title plus a toast.
        ip = new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        search("rain");
        runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Internet Connection Problem",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());

        // A JSON array where an object is expected surfaces Gson's parse message, which names
        // BEGIN_OBJECT.
        ip = json("[]");
        search("rain");
        runUntil(() -> ShadowToast.getTextOfLatestToast().contains("BEGIN_OBJECT"));
    }

    @Test
    public void downloadButtonSavesTheConvertedMp3() throws Exception {
        launchOnline();
        SearchResultFragment results = searchAndWait("rain");
        ((SearchResultAdapter.SearchResultViewHolder) results.recyclerView.findViewHolderForAdapterPosition(0))
                .btDownload.performClick();
        // The row's download button replaces the container with a ConvertFragment for that result.
        ConvertFragment convert = (ConvertFragment) shown();
        assertEquals("Rain Song", convert.musicTitleText.getText().toString());

        runUntil(() -> "Music has been downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The first link gets the percent-encoded page link appended as its u value.
        assertEquals("/one?u=https%3A%2F%2Fyoutube.com%2Fwatch%3Fv%3Did1", requested("/one").getPath());
        // The saved file holds exactly the mock converter body.
        assertEquals("ID3mp3", new String(Files.readAllBytes(saved("Rain Song").toPath())));
        assertEquals(View.GONE, convert.progressBar.getVisibility());
    }

    /**
     * Builds ConvertFragment directly, without a search, and waits for whichever toast comes
     * first.
     */
    private void convert(String title) throws Exception {
        launchOnline();
        Bundle bundle = new Bundle();
        bundle.putString("musicTitle", title);
        bundle.putString("musicUrl", "https://youtube.com/watch?v=id1");
        Fragment fragment = new ConvertFragment();
        fragment.setArguments(bundle);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void convertFallsBackToTheSecondLinkThenFails() throws Exception {
        // A 404 at the first link makes ConvertFragment use the second, which still answers 200.
        link1Code = 404;
        convert("Second");
        assertEquals("Music has been downloaded successfully", ShadowToast.getTextOfLatestToast());
        requested("/two");
        assertTrue(saved("Second").exists());

        // Clears the earlier toast; otherwise the wait inside convert() would return at once on
        // the old text.
        ShadowToast.reset();
        link2Code = 500;
        convert("None");
        assertEquals("Music download failed", ShadowToast.getTextOfLatestToast());
        // Both links failing writes no file, since download returns before opening it.
        assertTrue(!saved("None").exists());
    }
}
