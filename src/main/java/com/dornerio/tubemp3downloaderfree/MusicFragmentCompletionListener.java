/*
 * Moves playback on when a track finishes: the static index goes forward with wrap-around (the
 * last index goes to 0), nextPlay starts that file, and the bottom sheet shows its name without
 * ".mp3".
 */
package com.dornerio.tubemp3downloaderfree;

import android.media.MediaPlayer;

public class MusicFragmentCompletionListener implements MediaPlayer.OnCompletionListener{
    private final MusicFragment fragment;

    public MusicFragmentCompletionListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        MusicFragment.postion = ((MusicFragment.postion+1)%fragment.mySongsList.size());
        fragment.nextPlay(MusicFragment.postion);
        fragment.sName=fragment.mySongsList.get(MusicFragment.postion).getName().replace(".mp3","");
        fragment.bsSongName.setText(fragment.sName);

    }
}
