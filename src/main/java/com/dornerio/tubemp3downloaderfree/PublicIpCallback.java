/*
 * Handles the connectivity probe sent by the search fragment. Any response, error statuses
 * included, clears the fragment's checkConnection flag. A network IOException brings a toast and
 * an OK dialog saying search needs the internet, while any other failure only shows its message.
 * On API level 19 (KitKat) failures show nothing.
 */
package com.dornerio.tubemp3downloaderfree;

import android.os.Build;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dornerio.tubemp3downloaderfree.Model.PublicIP;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicIpCallback implements Callback<PublicIP> {

    private final SearchResultFragment fragment;

    public PublicIpCallback(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<PublicIP> call, Response<PublicIP> response) {
        // onCreateView reads this flag, so once any response has arrived a recreated view of the
        // same fragment sends no further probe.
        fragment.checkConnection = false;
    }

    @Override
    public void onFailure(Call<PublicIP> call, Throwable t) {
        // The fragment has no context once the user has left it.
        if (fragment.currentapiVersion != Build.VERSION_CODES.KITKAT && fragment.getContext() != null) {
            if (t instanceof IOException) {
                Toast.makeText(fragment.getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getContext());
                alert.setTitle("Internet Connection Problem");
                alert.setMessage("Search not work without internet.");
                alert.setPositiveButton("OK", new DialogClickListener(fragment));
                alert.create().show();
            } else {
                Toast.makeText(fragment.getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
