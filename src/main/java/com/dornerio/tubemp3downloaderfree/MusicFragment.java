/*
 * Lists the .mp3 files found under a tubeMp3Music folder in external storage and plays them with
 * one static MediaPlayer, shown through a collapsed mini-player bar and an expandable bottom
 * sheet. onCreateView binds the views, keeps the toggle button and the sheet state in step, and
 * asks for storage permissions; only when every permission is granted does displaySongList scan
 * the folder, build the adapter and attach the play, pause, next, previous, rename and delete
 * handlers. Playback state lives in the static fields myMediaPlayer, postion and
 * mediaPlayerMusicTitle, which the listener classes and the next/previous handlers read and
 * replace.
 */
package com.dornerio.tubemp3downloaderfree;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.dornerio.tubemp3downloaderfree.Adapters.SongListAdapter;
import com.dornerio.tubemp3downloaderfree.Model.MusicList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends Fragment {
    public BottomSheetBehavior bottomSheetBehavior;
    public LinearLayout linearLayoutBSheet;
    public TextView bsSongName;
    public ImageButton bsPausePlayBtn;
    public ImageButton btnNext;
    public ImageButton btnPrevious;
    public TextView songDuration;
    public RecyclerView songsListView;
    public SongListAdapter songListAdapter;
    public List<MusicList> musicListItem = new ArrayList<>();
    /**
     * Static so a playing track outlives this fragment's view; displaySongList checks it to show
     * the mini-player again, and each track change releases the old instance before assigning a
     * new one.
     */
    public static MediaPlayer myMediaPlayer;
    /**
     * Files in the order findSongs returned them; postion indexes into this list for next,
     * previous and auto-advance.
     */
    public ArrayList<File> mySongsList;
    public TextView musicPlayerTitleText;
    public ImageButton musicPlayButton;
    public SeekBar songSeekBar;
    /**
     * Title shown in the collapsed bar, kept static beside myMediaPlayer so a recreated fragment
     * can show it again.
     */
    public static String mediaPlayerMusicTitle;
    /**
     * Index into mySongsList of the current track, static so MusicFragmentCompletionListener and
     * nextPlay can read and advance it.
     */
    public static int postion;
    public String sName;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the fragment,
     * and runnable runs there and updates views.
     */
    public Handler mHandler = new Handler();

    /**
     * updateSeekBar posts this runnable again after 50 ms each time it runs, so one call keeps the
     * seek bar and time text refreshing until onPause removes it.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };
    public ToggleButton tbUpDown;

    public MusicFragment() {
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_music, container, false);

        songsListView = v.findViewById(R.id.songRecyclerView);
        musicPlayerTitleText = v.findViewById(R.id.playerMusicTitle);
        musicPlayButton = v.findViewById(R.id.playerPlayBtn);
        songSeekBar = v.findViewById(R.id.seekbar);
        songDuration = v.findViewById(R.id.songDuration);
        RelativeLayout songListPlayerMainLayout = v.findViewById(R.id.songListLayout);
        ImageView playerImage = v.findViewById(R.id.playerImage);
        linearLayoutBSheet = v.findViewById(R.id.bottomSheet);
        // The sheet must sit directly in a CoordinatorLayout with a BottomSheetBehavior; both
        // checks fail with a clear message before the cast below.
        ViewGroup.LayoutParams layoutParams = linearLayoutBSheet.getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if(!(behavior instanceof BottomSheetBehavior)){
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
       bottomSheetBehavior = (BottomSheetBehavior) behavior;
        tbUpDown = v.findViewById(R.id.toggleButton);
        bsSongName = v.findViewById(R.id.songName);
        bsPausePlayBtn = v.findViewById(R.id.bsPausePlayBtn);
        btnPrevious = v.findViewById(R.id.previousSong);
        btnNext = v.findViewById(R.id.nextSong);



        // Checking the toggle expands the sheet and unchecking collapses it; onStateChanged sets
        // the toggle back when the user drags the sheet, so the two stay in step.
        tbUpDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                }else{
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                }
            }
        });


        /*all the methods of bottom sheet listener  */
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When expanded, the bar shows a fixed heading and hides the mini play button,
                // since the sheet has its own controls.
                if(newState==BottomSheetBehavior.STATE_EXPANDED){
                    tbUpDown.setChecked(true);
                    musicPlayerTitleText.setText("Play Now");
                    musicPlayButton.setVisibility(View.GONE);
                    bsSongName.setSelected(true);


                }else if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    // When collapsed, the current track title and the mini play button come back.
                    tbUpDown.setChecked(false);
                    musicPlayerTitleText.setText(mediaPlayerMusicTitle);
                    musicPlayButton.setVisibility(View.VISIBLE);
                    musicPlayerTitleText.setSelected(true);


                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // Tapping anywhere on the sheet expands it, which through onStateChanged also checks the
        // toggle.
        linearLayoutBSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });

        new Thread(new Runnable() {
            @Override public void run() {

                if( myMediaPlayer != null ) {
                    int mCurrentPosition = myMediaPlayer.getCurrentPosition() / 1000;
                    songSeekBar.setProgress(mCurrentPosition);
                }
                mHandler.postDelayed(this, 1000);
            }
        });

        songSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar maximum is the duration in milliseconds, so the progress at release
                // goes straight to seekTo as a millisecond offset.
                myMediaPlayer.seekTo(seekBar.getProgress());
            }
        });

       // Shows this dialog when any requested permission is denied; it is called from the listener
       // below, which also loads the list when everything is granted.
       MultiplePermissionsListener dialogMultiplePermissionsListener =
          DialogOnAnyDeniedMultiplePermissionsListener.Builder
          .withContext(getContext())
          .withTitle("Permission Required!")
          .withMessage("Read/Write Permission Required to download mp3 files on storage.\n" +
          "Please restart app to allow Permission Thank you!  ")
          .withButtonText(android.R.string.ok)
          .build();

       // Asks for both storage permissions at once; displaySongList runs only when all are
       // granted, so a denial leaves the list empty.
       Dexter
        .withActivity(getActivity())
        .withPermissions(
               Manifest.permission.WRITE_EXTERNAL_STORAGE,
               Manifest.permission.READ_EXTERNAL_STORAGE)
               .withListener(new MultiplePermissionsListener() {
                  @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                   dialogMultiplePermissionsListener.onPermissionsChecked(report);
                   if (report.areAllPermissionsGranted()) {
                   displaySongList();
                  }
                }

                  @Override
                  public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                 PermissionToken token) {
                   // Goes straight on to the system prompt without showing a rationale first.
                   token.continuePermissionRequest();
                }
                }).check();

        return v;
    }

    /**
     * Runs after permissions are granted and again after each delete or rename; every call rescans
     * the folder, makes a new adapter and attaches all click handlers again.
     */
    public void displaySongList(){
        // A player kept from an earlier view makes the bottom sheet and its title visible right
        // away.
        if(myMediaPlayer !=null){
            linearLayoutBSheet.setVisibility(View.VISIBLE);
            musicPlayerTitleText.setText(mediaPlayerMusicTitle);
            musicPlayerTitleText.setSelected(true);
            bsSongName.setText(mediaPlayerMusicTitle);
            musicPlayerTitleText.setSelected(true);
        }
        String path2 = Environment.getExternalStorageDirectory().getPath() + "/tubeMp3Music/";
        File file = new File(path2);
        // If the folder cannot be made or read, findSongs gets null from listFiles and returns an
        // empty list.
        if (!file.exists()) {  // if directory does not exist
            file.mkdir();      // create it
        }

        // Cleared first so repeated calls do not duplicate entries.
        musicListItem.clear();
        mySongsList = findSongs(file);
        for (int position = 0; position < mySongsList.size(); position++) {
            // The display name drops every ".mp3", e.g. "song.mp3" becomes "song"; the absolute
            // path is kept for playback, rename and delete.
            musicListItem.add(new MusicList(mySongsList.get(position).getName().replace(".mp3",""),mySongsList.get(position).getAbsolutePath()));
        }
        songListAdapter = new SongListAdapter(musicListItem,getContext());
        songsListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        songsListView.setAdapter(songListAdapter);
        songListAdapter.notifyDataSetChanged();
        // A successful delete rescans and rebuilds the list; when delete returns false nothing
        // changes and no message appears.
        songListAdapter.songRemove = new SongListAdapter.OnSongItemOptionRemove() {
            @Override
            public void onSongItemClickedRemoved(int options, String songTitle, String songPath, int position) {
                File fDelete = new File(songPath);
                if (fDelete.delete()) {
                    displaySongList();
                    Toast.makeText(getContext(), "Music has been deleted successfully", Toast.LENGTH_SHORT).show();

                }
            }
        };
        // The dialog starts with the name minus ".mp3", and the new name always gets ".mp3" added
        // back, e.g. typing " intro " renames the file to "intro.mp3" after trimming.
        songListAdapter.songRename = new SongListAdapter.OnSongItemClickRename() {
            @SuppressLint("ShowToast")
            public void onSongItemClickedRename(int options, String songTitle, String songPath, int position) {
                final File songFile = new File(songPath);
                final String strFileName = songFile.getName();
                final String strFilepath = songFile.getParent();
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                final EditText renameText = new EditText(getContext());


                renameText.setText(strFileName.replace(".mp3",""));
                alert.setTitle("Rename Music Title");
                alert.setMessage(strFileName);
                alert.setView(renameText);
                alert.setPositiveButton("Rename", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value=renameText.getText().toString().trim();
                        // Blank or whitespace-only input is rejected before any rename is tried.
                        if(TextUtils.isEmpty(value)){
                            Toast.makeText(getContext(), "Write Something", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File songFile = new File(strFilepath, strFileName);
                        // The rename stays in the same folder; if renameTo returns false the list
                        // is not refreshed and no message appears.
                        if(songFile.renameTo(new File(strFilepath, value + ".mp3"))) {
                            displaySongList();
                            Toast.makeText(getContext(), "Music has been renamed successfully", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                alert.show();
            }
        };

         songListAdapter.songItemClick = new SongListAdapter.OnSongItemClick() {
            @Override
            public void onSongItemClicked(String songTitle, String songPath, int position) {
                // The previous player is released before it is replaced, so only one track plays.
                if (myMediaPlayer != null) {
                    myMediaPlayer.release();
                }
                postion = position;
                myMediaPlayer = new MediaPlayer();
                // prepare() blocks until the file is ready; a failure in setDataSource or prepare
                // only prints the stack trace.
                try {
                    myMediaPlayer.setDataSource(songPath);
                    myMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The completion listener moves on to the next file through nextPlay, so playback
                // runs on through the list.
                myMediaPlayer.setOnPreparedListener(new MusicFragmentPreparedListener(MusicFragment.this));
                myMediaPlayer.setOnCompletionListener(new MusicFragmentCompletionListener(MusicFragment.this));
                myMediaPlayer.start();

                mediaPlayerMusicTitle = songTitle;
                linearLayoutBSheet.setVisibility(View.VISIBLE);
                musicPlayerTitleText.setText(songTitle);
                musicPlayerTitleText.setSelected(true);
                bsSongName.setText(songTitle);
                musicPlayButton.setBackgroundResource(R.drawable.ic_pause_bs);
                bsPausePlayBtn.setBackgroundResource(R.drawable.ic_pause);
                // The maximum is in milliseconds, matching the positions updateSeekBar writes, and
                // calling updateSeekBar starts its 50 ms refresh loop.
                songSeekBar.setMax(myMediaPlayer.getDuration());
                updateSeekBar();
            }
        };

        // The mini-player button toggles pause and play and changes both buttons' icons so they
        // agree.
        musicPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myMediaPlayer.isPlaying()) {
                    musicPlayButton.setBackgroundResource(R.drawable.ic_play_bs);
                    bsPausePlayBtn.setBackgroundResource(R.drawable.ic_play);
                    myMediaPlayer.pause();
                }else{
                    musicPlayButton.setBackgroundResource(R.drawable.ic_pause_bs);
                    bsPausePlayBtn.setBackgroundResource(R.drawable.ic_pause);
                    myMediaPlayer.start();
                    songSeekBar.setMax(myMediaPlayer.getDuration());
                }
            }
        });

        // The sheet button toggles pause and play but changes only its own icon.
        bsPausePlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myMediaPlayer.isPlaying()) {
                    bsPausePlayBtn.setBackgroundResource(R.drawable.ic_play);
                    myMediaPlayer.pause();
                }else{
                    bsPausePlayBtn.setBackgroundResource(R.drawable.ic_pause);
                    myMediaPlayer.start();
                    songSeekBar.setMax(myMediaPlayer.getDuration());
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myMediaPlayer.stop();
                myMediaPlayer.reset();
                myMediaPlayer.release();
                // The index wraps around: with 4 songs, postion 3 becomes 0.
                postion = (postion+1)%mySongsList.size();

                myMediaPlayer = new MediaPlayer();
                try {
                    myMediaPlayer.setDataSource(mySongsList.get(postion).toString());
                    myMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The sheet shows the name without ".mp3", while mediaPlayerMusicTitle keeps the
                // full file name.
                sName=mySongsList.get(postion).getName().replace(".mp3","");
                bsSongName.setText(sName);
                bsPausePlayBtn.setBackgroundResource(R.drawable.ic_pause);

                mediaPlayerMusicTitle = mySongsList.get(postion).getName();


                myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        songSeekBar.setMax(myMediaPlayer.getDuration());
                        mediaPlayer.start();
                    }
                });
                updateSeekBar();

                // When this track ends, the index moves on by the same wrap-around rule and
                // nextPlay takes over.
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        postion = ((postion+1)%mySongsList.size());
                        nextPlay(postion);
                        sName=mySongsList.get(postion).getName().replace(".mp3","");
                        bsSongName.setText(sName);
                    }
                });

            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                myMediaPlayer.stop();
                myMediaPlayer.reset();
                myMediaPlayer.release();
                // The index wraps backwards: postion 0 becomes the last index, e.g. 3 with 4
                // songs.
                postion =((postion - 1)<0?mySongsList.size() - 1:postion - 1);
                myMediaPlayer = new MediaPlayer();
                try {
                    myMediaPlayer.setDataSource(mySongsList.get(postion).toString());
                    myMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                sName=mySongsList.get(postion).getName().replace(".mp3","");
                bsSongName.setText(sName);
                myMediaPlayer.start();
                mediaPlayerMusicTitle = mySongsList.get(postion).getName();
                bsPausePlayBtn.setBackgroundResource(R.drawable.ic_pause);

                myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        songSeekBar.setMax(myMediaPlayer.getDuration());
                        mediaPlayer.start();
                    }
                });
                updateSeekBar();

                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        postion = ((postion+1)%mySongsList.size());
                        nextPlay(postion);
                        sName=mySongsList.get(postion).getName().replace(".mp3","");
                        bsSongName.setText(sName);
                    }
                });

            }
        });

    }

    /**
     * Walks root depth-first, going into subfolders that are not hidden and collecting files whose
     * names end in ".mp3". The match is case-sensitive, so "a.MP3" is skipped, and the order
     * follows what listFiles returns.
     */
    public ArrayList<File> findSongs(File root){
        ArrayList<File> al = new ArrayList<File>();
        File[] files = root.listFiles();
        al.clear();
        // listFiles() gives null when the folder cannot be read
        if (files == null) {
            return al;
        }
        for (File singleFile: files){
            if(singleFile.isDirectory() && !singleFile.isHidden()){
                al.addAll(findSongs(singleFile));
            }else if(singleFile.getName().endsWith(".mp3")){
                al.add(singleFile);
            }
        }
        return al;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh loop restarts only when a player exists, because updateSeekBar reads
        // myMediaPlayer without a null check.
        if( myMediaPlayer != null ) {
            songSeekBar.setMax(myMediaPlayer.getDuration());
            updateSeekBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the updateSeekBar loop; onResume starts it again.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * Stops and releases the current player and plays the file at the static postion. The
     * parameter has the same name, so the body reads MusicFragment.postion explicitly, while the
     * completion callback below uses the parameter value captured at call time. Each caller here
     * sets the static index first and then passes that same value.
     */
    public void nextPlay(final int postion){
        myMediaPlayer.stop();
        myMediaPlayer.reset();
        myMediaPlayer.release();
        myMediaPlayer = new MediaPlayer();
        try {
            myMediaPlayer.setDataSource(mySongsList.get(MusicFragment.postion).toString());
            myMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored without the extension, unlike the next and previous handlers, which keep it.
        mediaPlayerMusicTitle = mySongsList.get(MusicFragment.postion).getName().replace(".mp3","");
        bsPausePlayBtn.setBackgroundResource(R.drawable.ic_pause);
        myMediaPlayer.start();

        myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                songSeekBar.setMax(myMediaPlayer.getDuration());
                mediaPlayer.start();
            }
        });
        updateSeekBar();
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Chains playback: each finished track sets up the next, going back to index 0
                // after the last one.
                MusicFragment.postion = (postion+1)%mySongsList.size();
                nextPlay(MusicFragment.postion);
                sName=mySongsList.get(MusicFragment.postion).getName().replace(".mp3","");
                bsSongName.setText(sName);
            }
        });


    }
    /**
     * Writes the player's position in milliseconds to the seek bar, formats it as elapsed time,
     * then schedules runnable to call this again in 50 ms. Example: 3,725,000 ms gives h=1, m=2,
     * s=5 and the text "1:2:05"; 65,000 ms gives "1:05". Hours appear only when nonzero, seconds
     * are padded to two digits, and minutes are not padded.
     */
    public final void updateSeekBar() {

        songSeekBar.setProgress(myMediaPlayer.getCurrentPosition());

        long timeInMilliseconds = myMediaPlayer.getCurrentPosition();
        String songTime = "";
        int h = (int) (timeInMilliseconds / (1000 * 60 * 60));
        int m = (int) (timeInMilliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int s = (int) ((timeInMilliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if(h> 0){
            songTime+=h+":";
        }
        songTime+=m+":";
        songTime+=(s<10?"0"+s:""+s);
        songDuration.setText(songTime);

        mHandler.postDelayed(runnable, 50);

    }

}
