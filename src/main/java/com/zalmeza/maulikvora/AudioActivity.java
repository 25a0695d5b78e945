/*
 * Plays a list of tracks handed over in the launching intent, one MediaPlayer at a time, starting
 * from the given index. initializeViews creates and starts the player for data[position] and
 * schedules updateSeekBarTime, which refreshes the seek bar and remaining-time label every 100 ms.
 * forward, rewind and the completion listener each release the current player, move the shared
 * position and call initializeViews again. onPause hands the current title to NotificationService
 * as a foreground start.
 */
package com.zalmeza.maulikvora;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AudioActivity extends AppCompatActivity {

    public MediaPlayer mediaPlayer;
    public TextView songName, duration;
    private ImageButton btnplay;
    private SeekBar seekbar;
    /**
     * Both are in milliseconds, as MediaPlayer reports them: finalTime is the track length and
     * timeElapsed the last play position read.
     */
    private double timeElapsed = 0, finalTime = 0;
    private int forwardTime = 2000, backwardTime = 2000;
    private Handler durationHandler = new Handler();
    private ArrayList<AudioDataModel> data;
    /**
     * Index of the playing track in data; forward, rewind and completion each move it.
     */
    private int position = 0;
    /**
     * Created only by forward, so it stays null until the first skip.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        btnplay = findViewById(R.id.media_pause);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no track list to play, so HomeActivity is opened instead and
        // nothing is initialized.
        if (bundle != null) {
            // Expects the list under "data" and the start index under "position"; a missing
            // "position" reads as 0.
            data = bundle.getParcelableArrayList("data");
            position = bundle.getInt("position");

            initializeViews(data.get(position));

        } else {
            startActivity(new Intent(AudioActivity.this, HomeActivity.class));
        }

    }

    /**
     * Builds a fresh player for the given track and restarts the progress updates; any failure is
     * printed and closes the dialog from forward, leaving the screen as it was.
     */
    public void initializeViews(final AudioDataModel data) {
        try {

            songName = findViewById(R.id.songName);
            // MediaPlayer.create returns null when the source cannot be prepared; the next line
            // then throws, and the catch skips the rest of the setup.
            mediaPlayer = MediaPlayer.create(this, Uri.parse(data.path));
            finalTime = mediaPlayer.getDuration();
            duration = findViewById(R.id.songDuration);
            seekbar = findViewById(R.id.seekBar);
            songName.setText(data.title);

            // The bar's range is the track length in ms, so progress is set straight from the
            // player position.
            seekbar.setMax((int) finalTime);
            seekbar.setClickable(false);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        // The finished player is released; past the last track get throws and the
                        // catch closes the screen.
                        mediaPlayer.release();
                        position += 1;
                        initializeViews(AudioActivity.this.data.get(position));
                    } catch (Exception e) {
                        finish();
                    }

                }
            });

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.start();
            btnplay.setImageResource(R.drawable.ic_pause);
            timeElapsed = mediaPlayer.getCurrentPosition();
            seekbar.setProgress((int) timeElapsed);

            // Example: a 200000 ms track at 5000 ms leaves 195000 ms, which is 3 whole minutes and
            // 195 - 180 = 15 seconds, shown as "3 min, 15 sec".
            double timeRemaining = finalTime - timeElapsed;
            long millis = (long) timeRemaining;
            duration.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(millis),
                    TimeUnit.MILLISECONDS.toSeconds(millis) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

            durationHandler.postDelayed(updateSeekBarTime, 100);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs whether setup succeeded or not, so the dialog from forward is closed either way.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Toggles playback: a paused player resumes and restarts the ticks, and a playing one pauses
     * and shows the play icon. Nothing happens while mediaPlayer is null.
     */
    private void play(ImageButton imageButton) {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                imageButton.setImageResource(R.drawable.ic_pause);
                mediaPlayer.start();
                timeElapsed = mediaPlayer.getCurrentPosition();
                seekbar.setProgress((int) timeElapsed);
                durationHandler.postDelayed(updateSeekBarTime, 100);

            } else {
                imageButton.setImageResource(R.drawable.ic_play);
                mediaPlayer.pause();
            }
        }
    }

    public void pause(View view) {
        play((ImageButton) view);
    }

    /**
     * Shows a dialog that initializeViews dismisses once the next track starts or fails to.
     */
    public void forward(View view) {
        progressDialog = new ProgressDialog(AudioActivity.this);
        progressDialog.setMessage("Playing Song");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        try {
            if (mediaPlayer != null) {
                // The tick loop is removed before release, so it stops reading the player that is
                // about to go away.
                durationHandler.removeCallbacks(updateSeekBarTime);
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // Example with three tracks at index 2: position becomes 3 and get throws. The catch
            // returns to 2 and replays that track from the start, because its player was already
            // released.
            position += 1;
            initializeViews(data.get(position));
        } catch (Exception ex) {
            position -= 1;
            try {
                initializeViews(data.get(position));
            } catch (Exception ignored) {

            }
        }

    }

    public void rewind(View view) {
        try {
            if (mediaPlayer != null) {
                durationHandler.removeCallbacks(updateSeekBarTime);
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // At index 0 the step to -1 throws, and the catch restarts the first track; no dialog
            // is involved here.
            position -= 1;
            initializeViews(data.get(position));
        } catch (Exception ex) {
            position += 1;
            try {
                initializeViews(data.get(position));
            } catch (Exception ignored) {

            }
        }
    }

    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            // When any call here throws, the catch skips the repost and the loop ends until
            // something posts it again.
            try {
                //get current position
                timeElapsed = mediaPlayer.getCurrentPosition();
                //set seekbar progress
                seekbar.setProgress((int) timeElapsed);
                //set time remaining
                double timeRemaining = finalTime - timeElapsed;
                long millis = (long) timeRemaining;
                duration.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millis),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

                //repeat again in 100 milliseconds
                durationHandler.postDelayed(this, 100);
            } catch (Exception ex) {

            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Each time the screen goes to the background, the current title is sent to
        // NotificationService. When there is no list, as when the screen was opened without
        // extras, the lookup throws and the error is only printed.
        try {
            Intent i = new Intent(this, NotificationService.class);
            i.putExtra("title", data.get(position).title);
            i.setAction(NotificationService.ACTION_START_FOREGROUND);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
