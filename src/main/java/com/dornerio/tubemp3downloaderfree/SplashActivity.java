/*
 * Splash screen that chooses between an online and an offline start. It requests the device's
 * public IP and passes it to getGeoLocation, which asks a geolocation service for the country code
 * and hands it to GeoLocationListener. Separately, a 15-second timer hides the loading views and
 * shows an offline button. A network failure on the IP request shows that button at once.
 */
package com.dornerio.tubemp3downloaderfree;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dornerio.tubemp3downloaderfree.Model.IpGeoLocation;
import com.dornerio.tubemp3downloaderfree.Model.PublicIP;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    public TextView loadingText;
    public ProgressBar progressBar;
    public Button offlineModeBtn;
    /**
     * Set true just before the online main screen starts, and also when the IP request fails with
     * a network error.
     */
    public boolean onlineStatus;
    public int currentapiVersion = Build.VERSION.SDK_INT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        loadingText = findViewById(R.id.loadingText);
        progressBar = findViewById(R.id.progressBar);
        offlineModeBtn = findViewById(R.id.offlineModeBtn);
        offlineModeBtn.setVisibility(View.GONE);

        Handler handler = new Handler();
        // This fallback fires after 15 seconds whatever state the network calls are in. Its click
        // handler does the same as OfflineModeClickListener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                offlineModeBtn.setVisibility(View.VISIBLE);
                offlineModeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        intent.putExtra("MODE", "offline");
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }, 15000);

        // The listener only wraps this activity and is passed on, so GeoLocationListener and
        // DelayedStartTask can reach it later.
        PublicIpAddressListener listener = new PublicIpAddressListener(this);
        Call<PublicIP> call = PublicIpAPI.getService().getPublicIp("json");
        Callback<PublicIP> callback = new Callback<PublicIP>() {
            @Override
            public void onResponse(Call<PublicIP> call, Response<PublicIP> response) {
                // An error status has no body; the offline button then comes after 15 seconds.
                if (response.body() == null) {
                    return;
                }
                String ip = response.body().getIp();
                listener.activity.getGeoLocation(ip, new GeoLocationListener(listener));
            }

            @Override
            public void onFailure(Call<PublicIP> call, Throwable t) {
                // On API level 19 every failure is ignored, which leaves the timed offline button
                // as the only way forward.
                if (currentapiVersion != Build.VERSION_CODES.KITKAT) {
                    // IOException covers network faults such as no connectivity or a timeout. Any
                    // other throwable only has its message shown.
                    if (t instanceof IOException) {
                        Toast toast = Toast.makeText(SplashActivity.this, "No Internet Connection", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, -5);
                        toast.show();

                        onlineStatus = true;
                        loadingText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        offlineModeBtn.setVisibility(View.VISIBLE);
                        offlineModeBtn.setOnClickListener(new OfflineModeClickListener(SplashActivity.this));
                    } else {
                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        call.enqueue(callback);
    }

    public interface getPublicIPAddress {
    }

    /**
     * getGeoLocation casts its argument to GeoLocationListener, so only that class may be passed.
     */
    public interface getGeoLocationFromIP {
    }

    /**
     * Sends the IP to the geolocation service. The Retrofit service is built once, with 120-second
     * connect and read timeouts, and kept in SearchAPI.applicationSearchService for later calls to
     * reuse.
     */
    public final void getGeoLocation(String publicIPAddress, final getGeoLocationFromIP geoLocationListener) {
        if (SearchAPI.applicationSearchService == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("geoLocationUrl", "https://api.ipgeolocationapi.com/geolocate/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            SearchAPI.applicationSearchService = retrofit.create(SearchAPI.SearchAPIService.class);
        }
        SearchAPI.applicationSearchService.getGeoLocation(publicIPAddress).enqueue(new Callback<IpGeoLocation>() {
            @Override
            public void onResponse(Call<IpGeoLocation> call, Response<IpGeoLocation> response) {
                loadingText.setText("Checking Server...");
                // As above: an error status leaves the splash to its 15-second offline button.
                if (response.body() != null) {
                    ((GeoLocationListener) geoLocationListener).onSuccess(response.body().getAlpha2());
                }
            }

            @Override
            public void onFailure(Call<IpGeoLocation> call, Throwable t) {
            }
        });
    }
}
