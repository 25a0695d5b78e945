package com.zalmeza.maulikvora;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import mediahost.MediaHost;

/**
 * Runs the app against the media host stand-in of stubs/, at ApiController.URL.
 */
final class MediaHostRun {

    /**
     * The path is resolved against the working directory of the test run.
     */
    static final File FILES = new File("stubs/mediahost/files");

    static void start() throws Exception {
        MediaHost.start(ApiController.URL, FILES);
    }

    /** The names of the stand-in's files in one category, in the order it lists them. */
    static String[] files(String category) {
        // This gives null, and sort throws, when the category has no folder. It is sorted as the
        // host sorts its reply, so index i here is row i there.
        String[] names = new File(FILES, category).list();
        Arrays.sort(names);
        return names;
    }

    /** The URL at which the media host serves one of its files in a category. */
    static String url(String category, int index) {
        // ApiController.URL must contain "v1/GetFile". For example ".../v1/GetFile" becomes
        // ".../Audio/<name>".
        return ApiController.URL.replace("v1/GetFile", category + "/" + files(category)[index]);
    }

    /** Lets the main looper run replies from other threads until done holds, for at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // The sleep lets network threads move on, and idle then runs what they posted to the main
        // thread.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static FragmentPagerAdapter pages(HomeActivity home) {
        return (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter();
    }

    /** The list on one page of home, once the media host's reply has filled and laid it out. */
    static RecyclerView loadedList(HomeActivity home, int page) throws InterruptedException {
        final RecyclerView list = pages(home).getItem(page).getView().findViewById(R.id.recyclerView);
        // An adapter is set only once the reply has arrived.
        await(() -> list.getAdapter() != null);
        // 100 ms of looper time lets layout run, so findViewHolderForAdapterPosition finds the
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private MediaHostRun() {
    }
}
