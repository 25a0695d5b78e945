/*
 * Checks the home screen under Robolectric against the local media host. Before each test, the
 * host is started, HomeActivity is opened and its pager adapter is kept. The tests cover the page
 * titles and fragments, the image list filling from the host, a tap opening details, the reply
 * handler emptying the list on a failed or non-JSON reply, the details screen's picture and
 * lifecycle, and the spinner and toast when every request fails.
 */
package com.zalmeza.maulikvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // The adapter is read back from the ViewPager, so each test sees the fragments
        // HomeActivity made.
        pages = MediaHostRun.pages(home);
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
        RecyclerView list = MediaHostRun.loadedList(home, 0);
        assertEquals(MediaHostRun.files("Image").length, list.getAdapter().getItemCount());
        // Once the reply has been handled, the progress spinner is gone.
        assertEquals(View.GONE, pages.getItem(0).getView().findViewById(R.id.progress).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The intent carries the tapped row's full URL under "data"; only the suffix is checked,
        // since host and port come from ApiController.URL.
        assertTrue(details.getStringExtra("data").endsWith("/Image/" + MediaHostRun.files("Image")[1]));
    }

    @Test
    public void imageReplyThatFailsOrIsNotJsonLeavesAnEmptyList() throws Exception {
        RecyclerView list = MediaHostRun.loadedList(home, 0);
        // handleImageWebservice is private, so reflection feeds it a raw reply without going
        // through the network.
        Method handle = ImageFragment.class.getDeclaredMethod("handleImageWebservice", String.class);
        handle.setAccessible(true);
        View progress = pages.getItem(0).getView().findViewById(R.id.progress);
        // The first reply is JSON with success 0 even though it lists a file; the second is not
        // JSON at all. Both must leave no rows.
        for (String reply : new String[]{"{\"success\":0,\"file\":[{\"path\":\"x.png\"}]}", "<html>"}) {
            // Showing the spinner before each call proves that the handler itself hides it.
            progress.setVisibility(View.VISIBLE);
            handle.invoke(pages.getItem(0), reply);
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    @Test
    public void imageDetailsShowsThePictureAndUpClosesIt() throws Exception {
        String path = MediaHostRun.url("Image", 0);
        ActivityController<ImageDetailsActivity> controller = Robolectric.buildActivity(ImageDetailsActivity.class,
                new Intent(home, ImageDetailsActivity.class).putExtra("data", path)).setup();
        ImageDetailsActivity details = controller.get();
        final ImageView image = details.findViewById(R.id.imgDetails);
        // The expected bitmap is decoded from the file the host serves at that URL, so sameAs
        // compares the same pixels.
        File picture = new File(MediaHostRun.FILES, "Image/" + MediaHostRun.files("Image")[0]);
        final Bitmap expected = BitmapFactory.decodeFile(picture.getPath());
        MediaHostRun.await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected));

        // A rotation, or a dialog that covers the screen, leaves it open.
        controller.recreate();
        assertFalse(details.isFinishing());
        // recreate makes a new activity instance, so the reference is refreshed before pause.
        details = controller.get();
        controller.pause();
        assertFalse(details.isFinishing());
        controller.resume();

        // The toolbar's Up item, android.R.id.home, finishes the screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void listRequestsThatFailHideTheSpinnerAndSaySo() throws Exception {
        // The default selector is saved so the finally block can restore it for later tests in the
        // same JVM.
        ProxySelector direct = ProxySelector.getDefault();
        // Every connection goes through a proxy that refuses it, as when the network is down.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Port 9 on loopback normally has no listener, so every connection attempt is
                // refused.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            HomeActivity offline = Robolectric.setupActivity(HomeActivity.class);
            // Each page sends its own request, and each spinner must be hidden once that request
            // fails.
            for (int page = 0; page < 2; page++) {
                View progress = MediaHostRun.pages(offline).getItem(page).getView().findViewById(R.id.progress);
                MediaHostRun.await(() -> progress.getVisibility() == View.GONE);
            }
            // Only the latest toast is read, and it must be the load_failed message.
            assertEquals(offline.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }
}
