/*
 * Lists images fetched from the server and opens one at full size when tapped. onCreateView loads
 * an ad and calls initImageWebservice. handleImageWebservice parses the reply into ImageDataModel
 * entries and hands them to an ImageViewAdapter, with this fragment as listener. onItemClick then
 * starts ImageDetailsActivity with the chosen path.
 */
package com.zalmeza.maulikvora;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFragment extends Fragment implements ImageViewAdapter.ItemListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AdView mAdView;


    /**
     * Builds a new fragment by class name; the receiving instance plays no part.
     */
    public Fragment newInstance(Context context) {
        return Fragment.instantiate(context, ImageFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progress);
        mAdView = rootView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        initImageWebservice();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the "Image" category; a failure hides the spinner and says so.
     */
    private void initImageWebservice() {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> param = new HashMap<>();
        // The category form field is the only difference from the audio request.
        param.put("category", "Image");
        new ApiController(getActivity(), param, new ResponseHandler() {
            @Override
            public void onSuccess(String response) {

                handleImageWebservice(response);
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(progressBar.getContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(ImageDataModel imageDataModel) {
        Intent intent = new Intent(getActivity(), ImageDetailsActivity.class);
        // Only the path travels; ImageDetailsActivity reads it back under "data".
        intent.putExtra("data", imageDataModel.path);
        startActivity(intent);

    }

    /**
     * Builds a new list on each reply, so repeated loads do not duplicate entries.
     */
    private void handleImageWebservice(String response) {

        final ArrayList<ImageDataModel> imageList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects {"success":1,"file":[{"path":...}]}; any other success value yields an empty
            // list.
            if (jsonObject.getInt("success") == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("file");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject currentObject = jsonArray.getJSONObject(i);
                    String path = currentObject.getString("path");
                    imageList.add(new ImageDataModel(path));

                }
            }
        } catch (JSONException ex) {

        }

        // A new layout manager and adapter replace the old ones on every reply.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        ImageViewAdapter imageViewAdapter = new ImageViewAdapter(getActivity(), imageList, this);
        recyclerView.setAdapter(imageViewAdapter);
        progressBar.setVisibility(View.GONE);
    }


}
