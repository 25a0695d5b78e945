package com.zalmeza.maulikvora;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: starts the media host stand-in, launches HomeActivity in
 * Robolectric against it and prints what each page of the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

    @Test
    public void launch() throws Exception {
        MediaHostRun.start();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        FragmentPagerAdapter pages = MediaHostRun.pages(home);
        for (int page = 0; page < pages.getCount(); page++) {
            RecyclerView.Adapter<?> rows = MediaHostRun.loadedList(home, page).getAdapter();
            System.out.println("Page " + pages.getPageTitle(page) + ": " + rows.getItemCount() + " rows");
            for (int row = 0; row < rows.getItemCount(); row++) {
                // Each adapter is printed its own way. Any other adapter type would throw
                // ClassCastException.
                System.out.println("  " + (rows instanceof AudioAdapter ? ((AudioAdapter) rows).mValues.get(row).title
                        : "picture " + ((ImageViewAdapter) rows).mValues.get(row).path));
            }
        }
    }
}
