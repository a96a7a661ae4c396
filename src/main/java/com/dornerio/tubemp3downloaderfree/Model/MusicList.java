/*
 * Pairs a song's display title with its file path; SongListAdapter shows the title and passes both
 * to its listeners.
 */
package com.dornerio.tubemp3downloaderfree.Model;

public class MusicList {

    public String musicTitle;
    public String musicPath;

    public MusicList(String musicTitle, String musicPath) {
        this.musicTitle = musicTitle;
        this.musicPath = musicPath;
    }
}
