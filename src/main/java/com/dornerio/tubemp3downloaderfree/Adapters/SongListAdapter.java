/*
 * Lists saved songs by title in a RecyclerView and sends user actions to three listener interfaces
 * that the host assigns through public fields. Tapping a row's card calls songItemClick. The row's
 * options icon opens a popup from song_option_menu: menu1 calls songRename with code 1 and menu3
 * calls songRemove with code 2. Each callback gets the song's title, its path and the position it
 * was bound at. The listener fields must be set before the user taps, since the click handlers
 * call them directly.
 */
package com.dornerio.tubemp3downloaderfree.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.tubemp3downloaderfree.Model.MusicList;
import com.dornerio.tubemp3downloaderfree.R;

import java.util.List;

//this is list of songs showing adapter class

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongListViewHolder> {
    /**
     * Held by reference; getItemCount and binding read it live, so the host changes the list and
     * then notifies the adapter.
     */
    public List<MusicList> musicLists;
    public Context mContext;

    //listeners set by the hosting fragment
    public OnSongItemClick songItemClick;
    /**
     * Invoked from the popup's menu1 entry.
     */
    public OnSongItemClickRename songRename;
    /**
     * Invoked from the popup's menu3 entry.
     */
    public OnSongItemOptionRemove songRemove;

    //constructor initialized
    public SongListAdapter(List<MusicList> musicLists, Context context) {
        this.musicLists = musicLists;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return musicLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final SongListViewHolder songListViewHolder, final int i) {
        // Captured as final so each row's click handlers report the song this row was bound to.
        final MusicList list = musicLists.get(i);

        songListViewHolder.songTitle.setText(list.musicTitle);

        //setting options using popupmenu
        songListViewHolder.songOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchoring the popup to the options icon makes it open beside that row.
                PopupMenu popupMenu = new PopupMenu(mContext, songListViewHolder.songOptions);
                popupMenu.inflate(R.menu.song_option_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu1:
                                // 1 tells the listener a rename was chosen; it carries the same
                                // title, path and position as a plain tap.
                                songRename.onSongItemClickedRename(1, list.musicTitle,list.musicPath, i);
                                break;
                            case R.id.menu3:
                                // 2 marks removal, so a host sharing one handler can tell it from
                                // rename's 1.
                                songRemove.onSongItemClickedRemoved(2, list.musicTitle,list.musicPath, i);
                                break;

                            // Any other menu entry does nothing here.
                            default:
                                break;
                        }
                        // false reports the item as not consumed, but the listener has already run
                        // by then.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

        //listening to songlist item click
        songListViewHolder.listItemCardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position at bind time, held in this closure until the row is bound
                // again.
                songItemClick.onSongItemClicked(list.musicTitle,list.musicPath, i);
            }
        });

    }

    @NonNull
    @Override
    public SongListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_list_item, viewGroup, false);
        return new SongListViewHolder(view);
    }


    /**
     * Looks up the row's image, title, options icon and card once per inflated row.
     */
    public class SongListViewHolder extends RecyclerView.ViewHolder {
        public ImageView songImage, songOptions;
        public TextView songTitle;
        public CardView listItemCardview;

        public SongListViewHolder(@NonNull View itemView) {
            super(itemView);
            songImage = itemView.findViewById(R.id.songImage);
            songTitle = itemView.findViewById(R.id.songTitle);
            listItemCardview = itemView.findViewById(R.id.listItemCardview);
            songOptions = itemView.findViewById(R.id.songOptions);
        }
    }

    //on rename interface
    public interface OnSongItemClickRename {
        /**
         * options is 1 when called from SongListAdapter's rename entry.
         */
        void onSongItemClickedRename(int options, String songTitle,String songPath, int position);
    }

    public interface OnSongItemOptionRemove {
        /**
         * options is 2 when called from SongListAdapter's remove entry.
         */
        void onSongItemClickedRemoved(int options, String songTitle,String songPath, int position);
    }

    //creating interface
    public interface OnSongItemClick {
        /**
         * Fired by a tap anywhere on the row's card.
         */
        void onSongItemClicked(String songTitle,String songPath, int position);
    }

}
