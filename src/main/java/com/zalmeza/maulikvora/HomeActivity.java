/*
 * Shows two swipeable pages in a ViewPager, images first and audio second. The adapter hands out
 * the two fragments built in onCreate, and titles each page from the pages string array by the
 * same index.
 */
package com.zalmeza.maulikvora;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher screen: two pages, the image list and the audio list.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        final Fragment[] pages = {new ImageFragment().newInstance(this), new AudioFragment().newInstance(this)};
        // Titles are matched to pages by position, so the array needs at least as many entries as
        // pages holds.
        final String[] titles = getResources().getStringArray(R.array.pages);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
