/*
 * Must run on the main thread, where SearchRunnable posts it. It builds a fresh adapter over the
 * fragment's results list, attaches it with a vertical layout manager and hides the progress bar.
 * A new adapter is created on every call.
 */
package com.dornerio.tubemp3downloaderfree;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dornerio.tubemp3downloaderfree.Adapters.SearchResultAdapter;

public class UiUpdateRunnable implements Runnable {

    private final SearchResultFragment fragment;

    public UiUpdateRunnable(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.searchResultAdapter = new SearchResultAdapter(fragment.getContext(), fragment.results);
        fragment.layoutManager = new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false);
        fragment.recyclerView.setLayoutManager(fragment.layoutManager);
        fragment.recyclerView.setAdapter(fragment.searchResultAdapter);

        fragment.searchResultAdapter.notifyDataSetChanged();
        fragment.progressBar.hide();
    }
}
