/*
 * Lazily builds one Retrofit client for the app's backend and hands the same ApplicationService to
 * every later caller. The base URL comes from the "applicationUrl" system property, or the
 * built-in default if it is unset. Gson turns JSON replies into model objects. The service has a
 * form POST that checks the app and a streaming GET for any absolute URL.
 */
package com.dornerio.tubemp3downloaderfree;

import com.dornerio.tubemp3downloaderfree.Model.CheckAppResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ApplicationAPI {
    public static ApplicationService applicationService;

    /**
     * The first call builds the client and stores it in the static field; each later call returns
     * that stored instance unchanged.
     */
    public static ApplicationService getService(){

        if(applicationService == null) {

            // Allows up to 120 seconds to connect and 120 seconds of waiting between reads before
            // a call fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS).build();

            // The system property is read only on the first call, so changing it later has no
            // effect on the cached service.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("applicationUrl", "https://service.example/ytm/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            applicationService = retrofit.create(ApplicationService.class);

        }

        return applicationService;
    }

    public interface ApplicationService {
        /**
         * Sends appId as a form field; Gson maps the reply body into a CheckAppResponse.
         */
        @FormUrlEncoded
        @POST("checkApp.php")
        Call<CheckAppResponse> checkApp(@Field("appId") String appId);

        /**
         * url is a converter link (APILink1 or APILink2) followed by the encoded music URL; the
         * MP3 is streamed instead of being read into memory.
         */
        @Streaming
        @GET
        Call<ResponseBody> downloadMusic(@Url String url);
    }
}
