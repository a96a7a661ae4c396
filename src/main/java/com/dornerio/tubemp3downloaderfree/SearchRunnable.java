/*
 * Fetches the search results page for a query on a background thread and builds a Result for each
 * video title link that is not a playlist entry. Each Result holds the title, the full link and a
 * thumbnail URL. Whatever was collected, which is nothing after an IOException, is then posted to
 * the main thread and displayed.
 */
package com.dornerio.tubemp3downloaderfree;

import android.os.Handler;
import android.os.Looper;

import com.dornerio.tubemp3downloaderfree.Model.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class SearchRunnable implements Runnable {

    private final SearchResultFragment fragment;
    private final String query;
    private final String[] userAgents;
    private final int randomNumber;

    public SearchRunnable(SearchResultFragment fragment, String query, String[] userAgents, int randomNumber) {
        this.fragment = fragment;
        this.query = query;
        this.userAgents = userAgents;
        this.randomNumber = randomNumber;
    }

    @Override
    public void run() {
        final List<Result> found = new ArrayList<>();
        try {
            // The searchUrl system property can override the address. The query is sent as the
            // search_query parameter of a GET request.
            Connection connect = Jsoup.connect(System.getProperty("searchUrl", "https://www.youtube.com/results"));
            connect.data("search_query", query);
            connect.userAgent(userAgents[randomNumber]);
            Document doc  = connect.get();
            // Counts only anchors with a title attribute that are direct children of a
            // .yt-lockup-title element, and skips any href containing "&list=".
            Elements elm = doc.select(".yt-lockup-title > a[title]:not([href*=&list=])");
            Iterator<Element> result = elm.iterator();
            while (result.hasNext()){
                Element elm1 = result.next();
                String thumbVideoLink = elm1.attr("href").replace("/watch?v=", "");
                Result res = new Result(elm1.attr("title"),
                        "https://youtube.com" + elm1.attr("href"),
                        "https://i.ytimg.com/vi/" + thumbVideoLink +"/hqdefault.jpg");
                found.add(res);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter reads fragment.results on the main thread, so the list is filled and shown
        // there, once the page has been read.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.results.clear();
                fragment.results.addAll(found);
                new UiUpdateRunnable(fragment).run();
            }
        });
    }
}
