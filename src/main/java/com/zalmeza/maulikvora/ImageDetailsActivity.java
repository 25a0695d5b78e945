/*
 * Shows a single image full screen, loaded by Picasso from the path in the "data" extra, with a
 * placeholder until it arrives. It closes on the toolbar's up arrow or when the screen is left.
 */
package com.zalmeza.maulikvora;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // ImageFragment puts the tapped image's path under this key.
        String path = getIntent().getStringExtra("data");
        ImageView image = findViewById(R.id.imgDetails);

        Picasso.with(this)
                .load(path)
                .placeholder(R.drawable.placeholder)
                .into(image);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the up arrow is handled and reported as consumed; other items return false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Finishing once the screen is left, but not for a rotation, means returning to this
        // screen always goes back to the list.
        if (!isChangingConfigurations())
            finish();
    }
}
