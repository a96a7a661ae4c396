/*
 * Lazily builds and caches one Retrofit service that fetches the public IP as a PublicIP object.
 * The first getService call creates an OkHttp client with 15-second connect and read timeouts and
 * a Gson converter. The base URL comes from the publicIpUrl system property, with a built-in
 * default when it is unset, and later calls return the cached instance.
 */
package com.dornerio.tubemp3downloaderfree;

import com.dornerio.tubemp3downloaderfree.Model.PublicIP;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class PublicIpAPI {

    public static ApplicationService applicationService;

    public static ApplicationService getService() {

        if (applicationService == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("publicIpUrl", "https://api.ipify.org/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            applicationService = retrofit.create(ApplicationService.class);
        }

        return applicationService;
    }

    public interface ApplicationService {
        /**
         * The "." path resolves to the base URL itself, so only the format query parameter is
         * added.
         */
        @GET(".")
        Call<PublicIP> getPublicIp(@Query("format") String format);
    }

}
