/*
 * Once prepared, sets the fragment's seek bar maximum to the track length in milliseconds and
 * starts the static player, not the instance passed in.
 */
package com.dornerio.tubemp3downloaderfree;

import android.media.MediaPlayer;

public class MusicFragmentPreparedListener implements MediaPlayer.OnPreparedListener{
    private final MusicFragment fragment;

    public MusicFragmentPreparedListener(MusicFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        fragment.songSeekBar.setMax(MusicFragment.myMediaPlayer.getDuration());
        MusicFragment.myMediaPlayer.start();
    }

}
