/*
 * Lists audio files fetched from the server and plays a tapped one inside the screen. onCreateView
 * loads an ad, sets up Crashlytics and calls initAudioWebservice, whose reply
 * handleAudioWebservice parses into arrayList and shows through an AudioAdapter. onItemClick
 * starts a BufferTask, which swaps in a new player off the main thread and then starts it; each
 * track's completion calls onItemClick with the next index. The floating button pauses and resumes
 * the current player, and both the player and the button are static, shared by every instance.
 */
package com.zalmeza.maulikvora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioFragment extends Fragment implements AudioAdapter.ItemListener, View.OnClickListener {


    private RecyclerView recyclerView;
    private ArrayList<AudioDataModel> arrayList = new ArrayList<>();
    private ProgressBar progressBar, bufferProgressBar;
    private AdView mAdView;
    /**
     * Static, so it holds the button from the most recently created view.
     */
    public static ImageButton floatingActionButton;
    /**
     * Index of the track requested by the last completion.
     */
    private int currentPosition = 0;
    /**
     * Null until the first tap; each BufferTask releases the old player before creating the next
     * one.
     */
    public static MediaPlayer mediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_audio, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progress);
        mAdView = rootView.findViewById(R.id.adView);
        floatingActionButton = rootView.findViewById(R.id.floatingButton);
        bufferProgressBar = rootView.findViewById(R.id.progress2);

        floatingActionButton.setOnClickListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Fabric.with(getActivity(), new Crashlytics());

        initAudioWebservice();
        return rootView;
    }

    /**
     * Builds a new fragment by class name; nothing from the receiving instance is used.
     */
    public Fragment newInstance(Context context) {
        return Fragment.instantiate(context, AudioFragment.class.getName());
    }


    /**
     * Requests the "Audio" category; a failure hides the spinner and says so.
     */
    private void initAudioWebservice() {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> param = new HashMap<>();
        param.put("category", "Audio");
        new ApiController(getActivity(), param, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {

                handleAudioWebservice(response);
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects {"success":1,"file":[{"path":...}]}. Any other success value or malformed JSON
     * leaves the list empty, or holding the entries read before the error, and the adapter is
     * still installed and the spinner hidden.
     */
    private void handleAudioWebservice(String response) {

        // Each reply replaces the list, so a reloaded view does not repeat the tracks.
        arrayList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("success") == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("file");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject currentObject = jsonArray.getJSONObject(i);
                    String path = currentObject.getString("path");
                    String[] pathParts = path.split("/");
                    String name = pathParts[pathParts.length - 1];
                    String[] nameParts = name.split("\\.");
                    String title = nameParts[0];
                    arrayList.add(new AudioDataModel(path, title, false));

                }
            }
        } catch (JSONException ex) {

        }

        // A new layout manager and adapter are set on every reply.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        AudioAdapter audioAdapter = new AudioAdapter(getActivity(), arrayList, this);
        recyclerView.setAdapter(audioAdapter);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(ArrayList<AudioDataModel> data, int position) {
        try {
            // After the last track, completion passes an index one past the end. get throws here
            // and again below, both errors are printed, and playback stops.
            BufferTask bufferTask = new BufferTask(data.get(position).path, position, data.get(position).title);
            bufferTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Kept separate from the task, so the notification with the tapped title starts
            // without waiting for buffering.
            Intent i = new Intent(getActivity(), NotificationService.class);
            i.putExtra("title", data.get(position).title);
            i.setAction(NotificationService.ACTION_START_FOREGROUND);
            getActivity().startService(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class BufferTask extends AsyncTask<Void, Void, Void> {

        String path;
        int position;
        String title;

        public BufferTask(String path, int position, String title) {
            this.path = path;
            this.position = position;
            this.title = title;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner takes the floating button's place while the new player is prepared.
            bufferProgressBar.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // On the first tap mediaPlayer is null; the exception is swallowed and there is
            // nothing to release.
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception e) {

            }

            // Creation happens here, off the main thread. A null result makes start below throw,
            // which is caught after the spinner is already hidden.
            mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(path));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                bufferProgressBar.setVisibility(View.GONE);
                floatingActionButton.setVisibility(View.VISIBLE);
                floatingActionButton.setBackgroundResource(R.drawable.ic_pause_three);
                mediaPlayer.start();
                // The listener is attached after start; position is this task's own index, so the
                // next task gets position + 1.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        currentPosition = position + 1;
                        onItemClick(arrayList, currentPosition);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View view) {
        // Before any track has been tapped mediaPlayer is null and the exception is swallowed, so
        // the button does nothing.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                floatingActionButton.setBackgroundResource(R.drawable.ic_play_three);
            } else {
                mediaPlayer.start();
                floatingActionButton.setBackgroundResource(R.drawable.ic_pause_three);
            }

        } catch (Exception e) {

        }

    }
}
