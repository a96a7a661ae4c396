/*
 * Shows search results. On each view creation it may send a public-IP request as a connectivity
 * probe, then starts a background thread that scrapes results for the "searchText" argument. The
 * list is filled later on the main thread. Its views, adapter and results list are public fields,
 * shared with SearchRunnable, UiUpdateRunnable and PublicIpCallback.
 */
package com.dornerio.tubemp3downloaderfree;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornerio.tubemp3downloaderfree.Adapters.SearchResultAdapter;
import com.dornerio.tubemp3downloaderfree.Model.PublicIP;
import com.dornerio.tubemp3downloaderfree.Model.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;

public class SearchResultFragment extends Fragment {

    public RecyclerView recyclerView;
    public ContentLoadingProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    public SearchResultAdapter searchResultAdapter;
    /**
     * The adapter is built over this same list, and SearchRunnable only clears and refills it on
     * the main thread.
     */
    public List<Result> results = new ArrayList<>();
    /**
     * Stays true until a probe gets any response, so a failed probe is sent again the next time
     * the view is created.
     */
    public boolean checkConnection = true;
    /**
     * PublicIpCallback and DialogClickListener compare this with KITKAT to single out API level
     * 19.
     */
    public int currentapiVersion = Build.VERSION.SDK_INT;


    public SearchResultFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        recyclerView = view.findViewById(R.id.searchResultRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);

        if(checkConnection){
            Call<PublicIP> call = PublicIpAPI.getService().getPublicIp("json");
            Callback<PublicIP> callback = new PublicIpCallback(this);
            call.enqueue(callback);
        }

        Bundle bundle = getArguments();
        // With no arguments, no search thread starts and the results stay empty.
        if(bundle != null){
            String searchText = bundle.getString("searchText");
            String searchLink1 = bundle.getString("Link1");
            String searchLink2 = bundle.getString("Link2");

            String[] userAgents = {
                    "Mozilla/5.0 (AppleWebKit/538.36 (KHTML, like Gecko) Chrome/69.0.3598.100 Mobile Safari/538.36",
                    "Mozilla/5.0 (Windows NT 5.1; rv:7.0.1) Gecko/20100101 Firefox/7.2.1",
                    "Opera/9.90 (Windows NT 6.1; WOW64) Presto/2.12.398 Version/12.19"};

            Random random = new Random();
            // nextInt(3) gives 0, 1 or 2. The index is passed on with the array, and
            // SearchRunnable sends the same entry that is logged here.
            int i = random.nextInt(userAgents.length);
            String userAgent = userAgents[i];
            Log.d("userAgent", userAgent);

            // SearchRunnable has UiUpdateRunnable show the results once it has read them.
            Thread thread = new Thread(new SearchRunnable(this, searchText, userAgents, i));
            thread.start();

        }


        return view;
    }



}
