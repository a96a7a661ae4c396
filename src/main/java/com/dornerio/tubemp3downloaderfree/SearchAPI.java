/*
 * Declares a Retrofit interface whose single call takes the full request URL when it is made and
 * returns an IpGeoLocation body.
 */
package com.dornerio.tubemp3downloaderfree;

import com.dornerio.tubemp3downloaderfree.Model.IpGeoLocation;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class SearchAPI {

    public static SearchAPIService applicationSearchService;

    public interface SearchAPIService {
        @GET("")
        Call<IpGeoLocation> getGeoLocation(@Url String url);
    }

}
