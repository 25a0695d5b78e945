/*
 * Becomes a foreground service when started with ACTION_START_FOREGROUND, posting a low-importance
 * notification titled with the intent's "title" extra. A null intent or any other action leaves it
 * unchanged. onBind returns null, so it offers no binder to clients.
 */
package com.zalmeza.maulikvora;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps playback in the foreground with a notification that shows the title it is started with.
 */
public class NotificationService extends Service {

    public static final String ACTION_START_FOREGROUND = "com.example.audioapp.action.startforeground";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START_FOREGROUND.equals(intent.getAction())) {
            // Notification channels exist only from Android O on; creating one with an existing ID
            // does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.playback), NotificationManager.IMPORTANCE_LOW));
            }
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_play)
                    .setContentTitle(intent.getStringExtra("title"))
                    .build());
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
