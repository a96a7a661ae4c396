/*
 * Puts the saved-music list in the container at start. In online mode it also asks the app server
 * about this package in the background and keeps a reply whose error flag is explicitly false. The
 * search button passes the trimmed text, plus both converter links once that reply is known, to a
 * SearchResultFragment pushed over the list. In any other mode the search controls are hidden,
 * leaving only the saved music.
 */
package com.dornerio.tubemp3downloaderfree;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dornerio.tubemp3downloaderfree.Model.CheckAppResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the fragments in R.id.container: the saved music first, the search results and the
 * conversion on top of it. Online, the app server's answer is kept for its converter links.
 */
public class MainActivity extends AppCompatActivity {

    public EditText searchText;
    public Button searchBtn;
    public CheckAppResponse checkAppResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        searchText = findViewById(R.id.searchText);
        searchBtn = findViewById(R.id.searchBtn);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MusicFragment()).commit();

        // Comparing from the literal also sends a missing MODE extra to the offline branch.
        if ("online".equals(getIntent().getStringExtra("MODE"))) {
            ApplicationAPI.getService().checkApp(getPackageName()).enqueue(new Callback<CheckAppResponse>() {
                @Override
                public void onResponse(Call<CheckAppResponse> call, Response<CheckAppResponse> response) {
                    CheckAppResponse body = response.body();
                    // error is compared with null, so only an explicit false is accepted. A null
                    // body or a missing flag leaves checkAppResponse null.
                    if (body != null && body.error != null && !body.error) {
                        checkAppResponse = body;
                    }
                }

                @Override
                public void onFailure(Call<CheckAppResponse> call, Throwable t) {
                }
            });
        } else {
            searchText.setVisibility(View.GONE);
            searchBtn.setVisibility(View.GONE);
        }

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchText.getText().toString().trim();
                // Blank input such as "  " trims to "" and only shows the toast; the list stays
                // shown.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(MainActivity.this, "Write Something", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("searchText", text);
                // Until the server has answered, the bundle carries no Link1 or Link2.
                if (checkAppResponse != null) {
                    bundle.putString("Link1", checkAppResponse.APILink1);
                    bundle.putString("Link2", checkAppResponse.APILink2);
                }
                Fragment fragment = new SearchResultFragment();
                fragment.setArguments(bundle);
                // Kept on the back stack so Back returns to the saved-music list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }
}
