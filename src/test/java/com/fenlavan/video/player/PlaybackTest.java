/*
 * Robolectric tests for MusicService and the receivers that drive it. play() seeds songs and asks
 * the service to play them. startedService() then takes the start intent that Robolectric recorded
 * and builds a created, started service from it, because nothing in the test environment starts
 * services on its own. Every check reads the static MusicService.mediaPlayer, so the player is
 * state shared by the service, the receivers and the test; a null player means playback was torn
 * down. Receivers are called directly, and the main looper is idled so that any work they post has
 * run before the checks.
 */
package com.fenlavan.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.fenlavan.video.player.Receiver.AlarmReceiver;
import com.fenlavan.video.player.Receiver.NotificationBroadcast;
import com.fenlavan.video.player.Services.MusicService;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import app.database.DatabaseHelper;
import app.model.Song;

public class PlaybackTest extends AppTestBase {

    /** What the system does with the service start the app asked for. */
    private MusicService startedService() {
        // Pops the next start intent that the app sent; this must be called only after something
        // has started the service. The service is then created and receives one start command with
        // flags 0 and start id 1.
        Intent intent = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Seeds an index row for each id and builds a matching Song whose file path is
     * /music/<id>.mp3; from is the position in that list to play first, for example play(0, 1, 2,
     * 3) starts with song 1.
     */
    private MusicService play(int from, long... ids) {
        ArrayList<Song> songs = new ArrayList<>();
        for (long id : ids) {
            song(id, "Song " + id, 1, 10);
            songs.add(new Song(id, 10, 1, "Song " + id, "Artist", "Album", 180000, 0, "/music/" + id + ".mp3", "1000"));
        }
        MusicService.play(app, songs, from);
        return startedService();
    }

    private static void assertPlaying(long id) {
        assertTrue(MusicService.mediaPlayer.isPlaying());
        // Identifies the current song by the data source on the shadow player, compared with the
        // path that play() gave that id.
        assertEquals(DataSource.toDataSource("/music/" + id + ".mp3"), shadowOf(MusicService.mediaPlayer).getDataSource());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void send(Intent intent) {
        // Calls the receiver directly instead of sending a system broadcast, then idles the main
        // looper so that posted work completes.
        new NotificationBroadcast().onReceive(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent key(int code) {
        // Carries only a key-down event, with no matching key-up.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void songTapPlaysFromThatSongRecordsHistoryAndNotifies() {
        song(1, "First", 1, 10, "track", 1);
        song(2, "Second", 1, 10, "track", 2);
        MainActivity activity = start();
        tap(list(activity.getSupportFragmentManager().findFragmentById(R.id.container), R.id.artistRecyclerview), 0);
        // Row 1 in the album's detail list is track 2, so song 2 must be the one playing.
        tap(list(activity.getSupportFragmentManager().findFragmentById(R.id.container), R.id.albumDetailRecyclerview), 1);
        startedService();
        assertPlaying(2);
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(app).getReadableDatabase(),
                "ADD_TO_HISTORY", "ADD_TO_HISTORY_SONG_ID='2'"));
        assertNotNull(shadowOf(notifications()).getNotification(1008));
    }

    @Test
    public void mediaKeysAndNotificationButtonsSteerPlayback() {
        // The sequence walks through the queue 1, 2, 3: play/pause stops playback, play resumes
        // song 1, the next key and next button reach 3, and the previous key and previous button
        // come back to 1.
        play(0, 1, 2, 3);
        send(key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(MusicService.mediaPlayer.isPlaying());
        send(new Intent("com.MUSIC.play"));
        assertPlaying(1);
        send(key(KeyEvent.KEYCODE_MEDIA_NEXT));
        assertPlaying(2);
        send(new Intent("com.MUSIC.next"));
        assertPlaying(3);
        send(key(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertPlaying(2);
        send(new Intent("com.MUSIC.previous"));
        assertPlaying(1);
        send(new Intent("com.MUSIC.pause"));
        assertFalse(MusicService.mediaPlayer.isPlaying());
    }

    @Test
    public void stopKeyCloseButtonAndKeylessMediaButtonEndPlaybackAndClearShuffleRepeat() {
        MusicService service = play(0, 1, 2);
        SharedPreferences prefs = app.getSharedPreferences("preference", 0);
        Intent keyless = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtras(new Bundle());
        // Each pass restarts playback and sets shuffle and repeat, so that every stop intent is
        // tested from a playing state. The read default is true, so a false result proves that
        // false was actually stored, not that the key was removed. One stopped-service record is
        // popped per pass.
        for (Intent stop : new Intent[]{key(KeyEvent.KEYCODE_MEDIA_STOP), new Intent("com.MUSIC.delete"), keyless}) {
            service.playSong(1);
            prefs.edit().putBoolean("is_shuffle", true).putBoolean("is_repeat", true).commit();
            send(stop);
            assertNull(MusicService.mediaPlayer);
            assertNull(shadowOf(notifications()).getNotification(1008));
            assertFalse(prefs.getBoolean("is_shuffle", true));
            assertFalse(prefs.getBoolean("is_repeat", true));
            assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
    }

    private void alarm() {
        new AlarmReceiver().onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sleepTimerStopsPlaybackOnlyWhenSetAndServiceRunning() {
        start();
        MusicService service = play(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("preference", 0);
        // The timer flag is stored as the string "true" or "false", not as a boolean. At this
        // point the activity manager lists no running service, so the alarm must leave playback
        // alone.
        prefs.edit().putString("sleeptimer", "true").commit();
        alarm();
        assertPlaying(1);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        // From here MusicService is reported as running, so only the flag decides. It is "false"
        // first, and playback must continue; it is then "true", and the service must tear down the
        // player and stop itself.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        prefs.edit().putString("sleeptimer", "false").commit();
        alarm();
        assertPlaying(1);

        prefs.edit().putString("sleeptimer", "true").commit();
        alarm();
        assertNull(MusicService.mediaPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
