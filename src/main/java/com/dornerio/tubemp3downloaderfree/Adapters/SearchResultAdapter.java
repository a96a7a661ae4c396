/*
 * Shows search results in a RecyclerView, one card per Result with its title and channel.
 * onCreateViewHolder inflates single_search_item, and the view holder looks up its widgets once.
 * onBindViewHolder then fills those widgets and wires the download button. A click packs the
 * result's title, channel and link into a Bundle for a new ConvertFragment and swaps that fragment
 * into R.id.container.
 */
package com.dornerio.tubemp3downloaderfree.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dornerio.tubemp3downloaderfree.ConvertFragment;
import com.dornerio.tubemp3downloaderfree.Model.Result;
import com.dornerio.tubemp3downloaderfree.R;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {
    /**
     * Used to inflate rows and, cast to AppCompatActivity, to reach the fragment manager on click,
     * so it must be an activity context or the cast throws ClassCastException.
     */
    public Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so rows read whatever it holds when they
     * are bound.
     */
    public List<Result> mResults;

    public SearchResultAdapter(Context mContext, List<Result> mResults) {
        this.mContext = mContext;
        this.mResults = mResults;
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        //getting the result at this position
        final Result result = mResults.get(position);

        //setting the music title and owner
        holder.tvMusicTitle.setText(result.getTitle());
        // The title and channel come from the getters here, while the click handler below reads
        // the public fields directly; both paths show the same data.
        holder.tvMusicOwner.setText(result.getChannel());

        //when the download button is clicked, pass the result to ConvertFragment
        // and show it

        holder.btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //replacing the current fragment with ConvertFragment, added to the back stack

                 final Fragment fragment = new ConvertFragment();
                 // ConvertFragment gets the song only through these arguments, so a key renamed
                 // here must also be renamed wherever that fragment reads it.
                 Bundle bundle = new  Bundle();
                 bundle.putString("musicTitle",result.title);
                 bundle.putString("musicOwner",result.channel);
                 // fullLink is what the next screen receives as the music URL.
                 bundle.putString("musicUrl",result.fullLink);
                 fragment.setArguments(bundle);

                 final FragmentTransaction fragmentTransaction = ((AppCompatActivity)mContext).getSupportFragmentManager().beginTransaction();
                 // Recording the transaction on the back stack lets Back undo the replace and show
                 // the result list again instead of leaving the activity.
                 fragmentTransaction.addToBackStack(null);
                 fragmentTransaction.replace(R.id.container,fragment);
                 // commit only schedules the transaction, so the fragment swap happens shortly
                 // after onClick returns, not inside it.
                 fragmentTransaction.commit();

            }
        });


    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflating the layout
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_search_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    /**
     * Holds the views of one inflated row so binding does not repeat findViewById on each scroll.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMusicTitle, tvMusicOwner;

        ImageView thumbnail;
        MaterialCardView cardView;
        public MaterialButton btDownload;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);

            //matching the id's
            tvMusicTitle = itemView.findViewById(R.id.musicTitle);
            tvMusicOwner = itemView.findViewById(R.id.musicOwner);
            cardView = itemView.findViewById(R.id.cardview);
            btDownload = itemView.findViewById(R.id.btDownload);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
