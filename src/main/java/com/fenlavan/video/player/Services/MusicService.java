/*
 * A started service that keeps the play queue and one MediaPlayer in static fields. play copies
 * the tapped list into songs and starts the service with a position, and onStartCommand plays that
 * index. Each completion, next or previous broadcast moves the position by one and wraps around at
 * the ends. Starting or pausing refreshes a foreground notification whose buttons send
 * PendingIntents to NotificationBroadcast. The registered receiver handles play/pause, pause,
 * next, previous and a time-up action that releases the player and stops the service.
 */
package com.fenlavan.video.player.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.fenlavan.video.player.R;
import com.fenlavan.video.player.Receiver.NotificationBroadcast;

import java.io.IOException;
import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.model.Song;

/**
 * Plays the list a song tap hands over, from the tapped song, and follows the player broadcasts
 * that NotificationBroadcast and AlarmReceiver send.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {

    public static NotificationManager notificationManager;
    public static MediaPlayer mediaPlayer;
    public static ArrayList<Song> songs = new ArrayList<>();
    /**
     * Index of the current song in songs, kept in range by playSong.
     */
    public static int position;

    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Toggle: pauses while playing; otherwise resumes an existing player, and does nothing
            // when there is no player yet.
            if ("musicplayer.action.BROADCAST_PLAYPAUSE".equals(action)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                } else if (mediaPlayer != null) {
                    mediaPlayer.start();
                    showNotification();
                }
            } else if ("musicplayer.action.BROADCAST_PAUSE".equals(action)) {
                pause();
            } else if ("musicplayer.action.BROADCAST_NEXT".equals(action)) {
                playSong(position + 1);
            } else if ("musicplayer.action.BROADCAST_PREV".equals(action)) {
                playSong(position - 1);
            } else if ("com.music.time_up".equals(action)) {
                stopPlayback();
                stopSelf();
            }
        }
    };

    /**
     * Hands the list to the service, which plays it from that position.
     */
    public static void play(Context context, ArrayList<Song> list, int from) {
        // Copied, so later changes to the adapter's list, such as a search clearing it, leave the
        // queue alone.
        songs = new ArrayList<>(list);
        // Only the position travels in the intent. The queue is passed through the static field,
        // which is why it is set first.
        context.startService(new Intent(context, MusicService.class).putExtra("position", from));
    }

    public static void stopPlayback() {
        if (mediaPlayer != null) {
            // release frees the native player, and the field is nulled so playSong builds a new
            // one next time.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (notificationManager != null) {
            // 1008 is the id showNotification gives startForeground, so this removes that
            // notification.
            notificationManager.cancel(1008);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from API 26; the builder in showNotification names this
            // "music" channel, and low importance shows it without sound.
            notificationManager.createNotificationChannel(new NotificationChannel("music", "Music", NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("musicplayer.action.BROADCAST_PLAYPAUSE");
        filter.addAction("musicplayer.action.BROADCAST_PAUSE");
        filter.addAction("musicplayer.action.BROADCAST_NEXT");
        filter.addAction("musicplayer.action.BROADCAST_PREV");
        filter.addAction("com.music.time_up");
        // From API 33 RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app;
        // earlier releases take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only starts that carry a position play anything. START_NOT_STICKY keeps the system from
        // restarting the service with a null intent after it is killed.
        if (intent != null && intent.hasExtra("position")) {
            playSong(intent.getIntExtra("position", 0));
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the song at that index of the list, wrapping at both ends, and records it in the
     * history.
     */
    public void playSong(int index) {
        // An empty queue would make the modulo below divide by zero.
        if (songs.isEmpty()) {
            return;
        }
        // Adding the size first maps -1 to the last index. With 5 songs, index -1 gives (-1+5)%5 =
        // 4 and index 5 gives 10%5 = 0.
        position = (index + songs.size()) % songs.size();
        Song song = songs.get(position);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        } else {
            // An existing player is reused: reset returns it to idle so a new data source can be
            // set.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(song.path);
            // prepare blocks until the file is ready. On failure the reset player is not started,
            // and neither the history nor the notification is updated.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.start();
        // Recorded only after playback has started, replacing any earlier row for this song.
        new DatabaseHelper(this).addToHistory(song.id);
        showNotification();
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            showNotification();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // After the last song the queue rolls over to the first, so it repeats.
        playSong(position + 1);
    }

    public void showNotification() {
        // Reads songs at position, so it expects a non-empty queue and a position already set by
        // playSong.
        Song song = songs.get(position);
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        Notification notification = new NotificationCompat.Builder(this, "music")
                .setSmallIcon(R.drawable.musicalbumicon)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .addAction(0, "Previous", action("com.MUSIC.previous"))
                .addAction(0, playing ? "Pause" : "Play", action("com.MUSIC.play"))
                .addAction(0, "Next", action("com.MUSIC.next"))
                .addAction(0, "Close", action("com.MUSIC.delete"))
                .build();
        // startForeground with the same id replaces the shown notification, so each call updates
        // the button label between Pause and Play.
        startForeground(1008, notification);
    }

    public PendingIntent action(String action) {
        Intent intent = new Intent(action).setClass(this, NotificationBroadcast.class);
        // The action's hash is the request code. FLAG_UPDATE_CURRENT refreshes a matching
        // PendingIntent, and FLAG_IMMUTABLE, required from API 31, keeps the intent from being
        // changed by the sender.
        return PendingIntent.getBroadcast(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreate is removed before the player is released, so no
        // broadcast reaches a player being torn down.
        unregisterReceiver(playerReceiver);
        stopForeground(true);
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
