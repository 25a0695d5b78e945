/*
 * Exercises audio playback under Robolectric. Before each test, the local media host is started
 * and every ShadowMediaPlayer is made to report one fixed length, so idling the main looper by
 * that length plays a track to its end. The tests cover the audio page's list and tap-to-play
 * controls, the foreground notification, the player screen's stepping and auto-advance, and the
 * player screen opened without extras.
 */
package com.zalmeza.maulikvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The audio list, playing from it, the playback notification and the player screen, run against
 * the media host stand-in; ShadowMediaPlayer stands in for the device's decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Every track reports this length in milliseconds; idling the looper by it finishes one track.
     */
    private static final int DURATION = 125400;

    @Before
    public void startHost() throws Exception {
        MediaHostRun.start();
        // The second MediaInfo argument is a preparation delay of 0 ms, so preparing completes at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    @Test
    public void audioListIsTitledAndPlaysFromATap() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        MediaHostRun.loadedList(home, 1);
        // The page's view is made again, as when it comes back from the back stack, and reloads.
        Fragment page = MediaHostRun.pages(home).getItem(1);
        // commitNow applies each change before returning, so loadedList below reads the
        // RecyclerView of the rebuilt view, not the old one.
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView list = MediaHostRun.loadedList(home, 1);
        // Names come back sorted, the order the host lists them, so row i is compared with file i.
        String[] files = MediaHostRun.files("Audio");
        assertEquals(files.length, list.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.lblItem);
            // A row's title is the file name without its extension: "song.mp3" gives "song".
            assertEquals(files[i].substring(0, files[i].lastIndexOf('.')), title.getText().toString());
        }

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgplay).performClick();
        // Playback can start after the tap returns, so the test polls rather than asserting at
        // once.
        MediaHostRun.await(() -> AudioFragment.mediaPlayer != null && AudioFragment.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(MediaHostRun.url("Audio", 0)), shadowOf(AudioFragment.mediaPlayer).getDataSource());
        // The floating button's background shows the state: the pause icon while playing, the play
        // icon while paused.
        assertEquals(R.drawable.ic_pause_three, shadowOf(AudioFragment.floatingActionButton.getBackground()).getCreatedFromResId());
        // Playing from the list starts NotificationService with the track's title, the same name
        // the row shows.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(NotificationService.ACTION_START_FOREGROUND, service.getAction());
        assertEquals(files[0].substring(0, files[0].lastIndexOf('.')), service.getStringExtra("title"));

        AudioFragment.floatingActionButton.performClick();
        assertFalse(AudioFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_three, shadowOf(AudioFragment.floatingActionButton.getBackground()).getCreatedFromResId());
        AudioFragment.floatingActionButton.performClick();
        assertTrue(AudioFragment.mediaPlayer.isPlaying());

        MediaPlayer finished = AudioFragment.mediaPlayer;
        // Advancing the clock by the whole duration makes the shadow player complete the first
        // track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        // The next player is made off the main thread and started on it, so wait for both.
        MediaHostRun.await(() -> shadowOf(AudioFragment.mediaPlayer).getDataSource().equals(DataSource.toDataSource(MediaHostRun.url("Audio", 1)))
                && AudioFragment.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
    }

    @Test
    public void notificationServiceRunsInTheForegroundWithTheTitle() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class)
                .setAction(NotificationService.ACTION_START_FOREGROUND).putExtra("title", "Morning");
        // create then startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        NotificationService service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void playerScreenStepsThroughTheListWithinRangeAndClosesAfterTheLast() {
        ArrayList<AudioDataModel> tracks = new ArrayList<>();
        tracks.add(new AudioDataModel(MediaHostRun.url("Audio", 0), "First", false));
        tracks.add(new AudioDataModel(MediaHostRun.url("Audio", 1), "Second", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class)
                .putParcelableArrayListExtra("data", tracks).putExtra("position", 0);
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        AudioActivity player = controller.get();
        assertEquals("First", player.songName.getText().toString());
        // 125400 ms is 2 min and 5.4 s; the displayed text drops the leftover 400 ms.
        assertEquals("2 min, 5 sec", player.duration.getText().toString());

        player.findViewById(R.id.media_pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.media_pause).performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        // Rewinding at the first track and forwarding at the last leave the title unchanged, so
        // stepping stays within the list.
        player.rewind(null);
        assertEquals("First", player.songName.getText().toString());
        player.forward(null);
        assertEquals("Second", player.songName.getText().toString());
        player.forward(null);
        assertEquals("Second", player.songName.getText().toString());
        // A paused track, and then a finished one, is released when the next is loaded.
        player.findViewById(R.id.media_pause).performClick();
        MediaPlayer paused = player.mediaPlayer;
        player.rewind(null);
        assertEquals("First", player.songName.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // When this track completes, the screen moves to the next one and releases the finished
        // player.
        MediaPlayer finished = player.mediaPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertEquals("Second", player.songName.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        assertTrue(player.mediaPlayer.isPlaying());
        // Pausing the activity starts NotificationService with the current track's title.
        controller.pause();
        assertEquals("Second", shadowOf(player).getNextStartedService().getStringExtra("title"));
        // After the last track plays out there is no next one, and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerScreenWithoutExtrasOpensHome() {
        AudioActivity player = Robolectric.setupActivity(AudioActivity.class);
        // With neither the data nor the position extra, the screen starts HomeActivity instead.
        assertEquals(HomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
