/*
 * Shows the title and owner from the fragment's arguments, then on a background thread asks the
 * first converter link and, only if that fails, the second, before posting the outcome back to the
 * UI thread. There it hides the progress bar and shows a success or failure toast. The converter
 * links come from the activity's checkAppResponse, read once when the view is built. If that field
 * is still null, no request is made and the failure toast shows. download() writes to a file named
 * from musicTitle, so musicTitle must be set before the thread starts.
 */
package com.dornerio.tubemp3downloaderfree;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dornerio.tubemp3downloaderfree.Model.CheckAppResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Has the converter at APILink1, else at APILink2, turn musicUrl into an MP3 and saves it as
 * tubeMp3Music/musicTitle.mp3 on external storage, the folder MusicFragment lists.
 */
public class ConvertFragment extends Fragment {

    public TextView musicTitleText;
    public TextView musicOwnerText;
    public ProgressBar progressBar;
    public String musicTitle;
    /**
     * Binds to the looper of the thread that builds the fragment, so runnables posted from the
     * download thread run there.
     */
    public Handler handler = new Handler();

    public ConvertFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_convert, container, false);

        musicTitleText = view.findViewById(R.id.musicTitle);
        musicOwnerText = view.findViewById(R.id.musicOwner);
        progressBar = view.findViewById(R.id.progressBar);

        Bundle bundle = getArguments();
        // The bundle is expected to carry the keys musicTitle, musicOwner and musicUrl.
        musicTitle = bundle.getString("musicTitle");
        musicTitleText.setText(musicTitle);
        musicOwnerText.setText(bundle.getString("musicOwner"));

        final String musicUrl = Uri.encode(bundle.getString("musicUrl"));
        final CheckAppResponse app = ((MainActivity) getActivity()).checkAppResponse;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The || only reaches the second link when the first download returns false. A
                // null app gives false without any request.
                final boolean saved = app != null
                        && (download(app.APILink1 + musicUrl) || download(app.APILink2 + musicUrl));
                // Views may only be touched on the UI thread, so the result is handed over through
                // the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(progressBar.getContext(), saved ? "Music has been downloaded successfully"
                                : "Music download failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();

        return view;
    }

    /**
     * Streams the converter's answer at link into the music folder; false when it can't be had.
     */
    public boolean download(String link) {
        try {
            // execute() blocks until the answer arrives, so this must run off the main thread, as
            // it does from the thread above.
            Response<ResponseBody> response = ApplicationAPI.getService().downloadMusic(link).execute();
            // Any non-2xx status counts as failure before a file is opened. This lets a 404 at the
            // first link fall through to the second with nothing written.
            if (!response.isSuccessful()) {
                return false;
            }
            File folder = new File(Environment.getExternalStorageDirectory(), "tubeMp3Music");
            // The result is not checked; an existing folder is fine.
            folder.mkdirs();
            InputStream in = response.body().byteStream();
            // A song with the same title is overwritten.
            OutputStream out = new FileOutputStream(new File(folder, musicTitle + ".mp3"));
            byte[] buffer = new byte[8192];
            int n;
            // read() returns -1 at end of stream; only the n bytes read are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
