/*
 * Exercises MusicFragment as the offline main screen. It covers listing saved MP3s, storage denial
 * through Dexter, playback with its controls and time text, next, previous and completion
 * wrapping, rename, delete, and the bottom sheet. The player is a static field of MusicFragment,
 * so setUp clears it between tests. ShadowMediaPlayer gives every source a 4,000,000 ms duration,
 * which the seek bar checks rely on. The helpers create empty files, open the screen with storage
 * granted, and drive rows, popup menus and dialogs as a user would.
 */
package com.dornerio.tubemp3downloaderfree;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dornerio.tubemp3downloaderfree.Adapters.SongListAdapter;
import com.dornerio.tubemp3downloaderfree.Model.MusicList;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class MusicFragmentTest extends AppTest {

    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The same folder ConvertFragment saves into.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "tubeMp3Music");
    private MusicFragment music;

    @Before
    public void setUp() {
        // Every data source reports a 4,000,000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4_000_000, 0));
        // Static, so it would otherwise carry the previous test's player.
        MusicFragment.myMediaPlayer = null;
    }

    private File song(String path) throws Exception {
        File file = new File(folder, path);
        // Creates the parent folders for paths such as album/two.mp3. Empty files are enough
        // because playback is shadowed.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** Saves the songs, grants storage and opens the offline main screen. */
    private MusicFragment open(String... songs) throws Exception {
        for (String path : songs) {
            song(path);
        }
        // Granted before launch, so Dexter finds the permissions held and the list loads at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        music = (MusicFragment) launchMain("offline").getSupportFragmentManager().findFragmentById(R.id.container);
        return music;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (MusicList item : music.musicListItem) {
            titles.add(item.musicTitle);
        }
        // Sorted so assertions don't depend on the order in which the folders are walked.
        titles.sort(null);
        return titles;
    }

    private SongListAdapter.SongListViewHolder row(int position) {
        shadowOf(getMainLooper()).idle();
        return (SongListAdapter.SongListViewHolder) music.songsListView.findViewHolderForAdapterPosition(position);
    }

    private int positionOf(String title) {
        for (int i = 0; i < music.musicListItem.size(); i++) {
            // Fails the test if no row has the title.
            if (music.musicListItem.get(i).musicTitle.equals(title)) return i;
        }
        throw new AssertionError(title);
    }

    private void menu(int position, int itemId) {
        row(position).songOptions.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener with the chosen item, as tapping that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private void play(int position) {
        row(position).listItemCardview.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void rename(EditText name, String text, AlertDialog dialog) {
        name.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String playing() {
        // MusicFragment.postion is the static index of the current song in mySongsList.
        return music.mySongsList.get(MusicFragment.postion).getName();
    }

    @Test
    public void listsTheSavedMp3sOnceStorageIsGranted() throws Exception {
        open("one.mp3", "album/two.mp3");
        // Titles drop the .mp3 ending, and songs in subfolders are found too.
        assertEquals(Arrays.asList("one", "two"), titles());
        assertEquals("one", row(positionOf("one")).songTitle.getText().toString());
    }

    @Test
    public void findSongsWalksFoldersButSkipsHiddenOnesAndOtherEndings() throws Exception {
        open("a.mp3", "x/y/b.mp3", ".hidden/c.mp3", "d.MP3", "e.txt", "f.mp3.part");
        // Hidden folders, the uppercase .MP3 ending and other endings are skipped. A folder that
        // doesn't exist gives an empty list.
        assertEquals(Arrays.asList("a", "b"), titles());
        assertTrue(music.findSongs(new File(folder, "missing")).isEmpty());
    }

    @Test
    public void deniedStorageShowsThePermissionDialog() throws Exception {
        song("one.mp3");
        // Without the grant, Dexter starts its own activity. The test builds it from the started
        // intent and denies both permissions.
        Activity main = launchMain("offline");
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();

        assertEquals("Permission Required!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        music = (MusicFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(music.musicListItem.isEmpty());
    }

    @Test
    public void tappedSongPlaysAndTheControlsAndTimeTextFollowThePlayer() throws Exception {
        open("one.mp3");
        // The mini player stays hidden until a song is tapped.
        assertEquals(View.GONE, music.linearLayoutBSheet.getVisibility());
        play(0);
        assertTrue(MusicFragment.myMediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, music.linearLayoutBSheet.getVisibility());
        assertEquals("one", music.musicPlayerTitleText.getText().toString());
        assertEquals("one", music.bsSongName.getText().toString());
        // The seek bar's maximum is the player's duration from the provider above.
        assertEquals(4_000_000, music.songSeekBar.getMax());

        music.bsPausePlayBtn.performClick();
        assertFalse(MusicFragment.myMediaPlayer.isPlaying());
        music.musicPlayButton.performClick();
        assertTrue(MusicFragment.myMediaPlayer.isPlaying());

        // 65,000 ms is 65 s, shown as "1:05" once the 50 ms refresh has run.
        music.songSeekBar.setProgress(65_000);
        shadowOf(music.songSeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(music.songSeekBar);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("1:05", music.songDuration.getText().toString());

        MusicFragment.myMediaPlayer.pause();
        // 3,725,000 ms is 3725 s, or 1 h 2 min 5 s. It shows as "1:2:05": minutes are not padded
        // but seconds are.
        shadowOf(MusicFragment.myMediaPlayer).setCurrentPosition(3_725_000);
        music.updateSeekBar();
        assertEquals("1:2:05", music.songDuration.getText().toString());
        assertEquals(3_725_000, music.songSeekBar.getProgress());

        // Leaving the screen stops the 50 ms refresh.
        music.getParentFragmentManager().beginTransaction().remove(music).commitNow();
        assertFalse(music.mHandler.hasCallbacks(music.runnable));
    }

    @Test
    public void nextPreviousAndCompletionWrapAround() throws Exception {
        open("a.mp3", "b.mp3", "c.mp3");
        // Starts from the last of the three songs so both directions wrap.
        play(2);
        String last = playing();

        // Next from position 2 wraps to 0.
        music.btnNext.performClick();
        assertEquals(0, MusicFragment.postion);
        assertEquals(playing().replace(".mp3", ""), music.bsSongName.getText().toString());

        // Previous from 0 wraps back to 2 and plays the same file as before.
        music.btnPrevious.performClick();
        assertEquals(2, MusicFragment.postion);
        assertEquals(last, playing());
        assertTrue(MusicFragment.myMediaPlayer.isPlaying());

        // Completion advances like Next, keeps playing and updates both the sheet title and the
        // static title.
        shadowOf(MusicFragment.myMediaPlayer).invokeCompletionListener();
        assertEquals(0, MusicFragment.postion);
        assertTrue(MusicFragment.myMediaPlayer.isPlaying());
        assertEquals(playing().replace(".mp3", ""), music.bsSongName.getText().toString());
        assertEquals(playing().replace(".mp3", ""), MusicFragment.mediaPlayerMusicTitle);
    }

    @Test
    public void renameNeedsANameThenRenamesTheFile() throws Exception {
        open("old.mp3");
        // menu1 opens the rename dialog, prefilled with the title without its ending.
        menu(0, R.id.menu1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("old", name.getText().toString());

        // A blank name is refused with a toast and the file keeps its name.
        rename(name, "  ", dialog);
        assertEquals("Write Something", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "old.mp3").exists());

        // The name is trimmed, so " new " renames the file to new.mp3.
        rename(name, " new ", dialog);
        assertTrue(new File(folder, "new.mp3").exists());
        assertFalse(new File(folder, "old.mp3").exists());
        assertEquals(Arrays.asList("new"), titles());
        assertEquals("Music has been renamed successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheFileAndRefreshesTheList() throws Exception {
        open("keep.mp3", "gone.mp3");
        // menu3 deletes the file and reloads the list.
        menu(positionOf("gone"), R.id.menu3);
        assertFalse(new File(folder, "gone.mp3").exists());
        assertEquals(Arrays.asList("keep"), titles());
        assertEquals("Music has been deleted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomSheetExpandsAndCollapsesBackToTheMiniPlayer() throws Exception {
        open("one.mp3");
        play(0);

        // Checking the toggle expands the sheet. The 1 s idle lets the sheet settle.
        music.tbUpDown.setChecked(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, music.bottomSheetBehavior.getState());
        // While expanded, the mini title shows "Play Now" and its play button is hidden.
        assertEquals("Play Now", music.musicPlayerTitleText.getText().toString());
        assertEquals(View.GONE, music.musicPlayButton.getVisibility());

        music.tbUpDown.setChecked(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("one", music.musicPlayerTitleText.getText().toString());
        assertEquals(View.VISIBLE, music.musicPlayButton.getVisibility());

        // Tapping the mini player checks the toggle, which expands the sheet again.
        music.linearLayoutBSheet.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(music.tbUpDown.isChecked());
    }
}
