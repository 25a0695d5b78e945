package com.zalmeza.maulikvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home, the image list and image details, run against the media host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity home;
    private FragmentPagerAdapter pages;

    @Before
    public void openHome() throws Exception {
        MediaHostRun.start();
        home = Robolectric.setupActivity(HomeActivity.class);
        pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter();
    }

    private RecyclerView loadedImageList() throws Exception {
        final RecyclerView list = pages.getItem(0).getView().findViewById(R.id.recyclerView);
        MediaHostRun.await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void homeHoldsTheImageAndAudioPages() {
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof ImageFragment);
        assertTrue(pages.getItem(1) instanceof AudioFragment);
        assertEquals("Images", pages.getPageTitle(0));
        assertEquals("Audio", pages.getPageTitle(1));
    }

    @Test
    public void imageListShowsEveryImageOfTheHostAndATapOpensItsDetails() throws Exception {
        RecyclerView list = loadedImageList();
        assertEquals(MediaHostRun.files("Image").length, list.getAdapter().getItemCount());
        assertEquals(View.GONE, pages.getItem(0).getView().findViewById(R.id.progress).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("data").endsWith("/Image/" + MediaHostRun.files("Image")[1]));
    }

    @Test
    public void imageReplyThatFailsOrIsNotJsonLeavesAnEmptyList() throws Exception {
        RecyclerView list = loadedImageList();
        Method handle = ImageFragment.class.getDeclaredMethod("handleImageWebservice", String.class);
        handle.setAccessible(true);
        for (String reply : new String[]{"{\"success\":0,\"file\":[{\"path\":\"x.png\"}]}", "<html>"}) {
            handle.invoke(pages.getItem(0), reply);
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.GONE, pages.getItem(0).getView().findViewById(R.id.progress).getVisibility());
        }
    }

    @Test
    public void imageDetailsShowsThePictureAndUpClosesIt() throws Exception {
        String path = ApiController.URL.replace("v1/GetFile", "Image/" + MediaHostRun.files("Image")[0]);
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class,
                new Intent(home, ImageDetailsActivity.class).putExtra("data", path)).setup().get();
        final ImageView image = details.findViewById(R.id.imgDetails);
        MediaHostRun.await(() -> !image.getDrawable().getClass().getName().endsWith("BitmapDrawable"));
        File picture = new File(MediaHostRun.FILES, "Image/" + MediaHostRun.files("Image")[0]);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(picture.getPath())));

        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
