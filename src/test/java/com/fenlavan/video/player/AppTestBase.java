/*
 * A base for Robolectric tests. Before each test it registers the Picasso and media content
 * providers and makes AsyncTasks run inline. It also resets the static fields of MediaUtils and
 * MusicService, so nothing one test sets reaches the next. After each test it asserts that every
 * cursor the media provider handed out was closed. Helpers insert rows, add playable songs, launch
 * MainActivity, let the main looper run, tap list rows and read back song titles.
 */
package com.fenlavan.video.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.video.player.Services.MusicService;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import app.adapter.SongAdapter;
import app.util.MediaUtils;
import mediastore.MediaIndexProvider;

/** A fresh process over the stand-in media index, with the rows each test puts in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AppTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();

    /** The media index, keeping each cursor it hands out. */
    public static class TrackedIndex extends MediaIndexProvider {
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            handedOut.add(cursor);
            return cursor;
        }
    }

    @Before
    public void freshProcess() {
        // Registered under the authority Picasso's provider uses for this application id, so
        // Picasso.get() finds its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenlavan.video.player.com.squareup.picasso");
        // MediaStore queries from the app go to TrackedIndex.
        Robolectric.setupContentProvider(TrackedIndex.class, MediaStore.AUTHORITY);
        // Without clearing, the check after this test would also look at cursors from earlier
        // tests.
        TrackedIndex.handedOut.clear();
        // AsyncTasks run at once on the calling thread, so their results are in place when settle
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // New lists instead of clear(), so a list still held by an earlier test's adapter is left
        // alone.
        MediaUtils.albums = new ArrayList<>();
        MediaUtils.genres = new ArrayList<>();
        MediaUtils.cache = null;
        MediaUtils.preferences = null;
        MusicService.mediaPlayer = null;
        MusicService.notificationManager = null;
    }

    @After
    public void everyCursorClosed() {
        for (Cursor cursor : TrackedIndex.handedOut) {
            // A cursor left open fails the test even when all its other assertions passed.
            assertTrue("cursor left open", cursor.isClosed());
        }
    }

    /** Inserts into content://media/external/audio/{path} the given column, value pairs. */
    protected void insert(String path, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // Every value is stored as text, so 180000 becomes "180000". Keys must be Strings, and
            // pairs must have an even length.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        app.getContentResolver().insert(Uri.parse("content://media/external/audio/" + path), values);
    }

    /** A playable music row; more column, value pairs may follow. */
    protected void song(long id, String title, long artistId, long albumId, Object... more) {
        String path = "/music/" + id + ".mp3";
        // The shadow player knows a 180000 ms file at this path with no preparation delay, so
        // prepare succeeds for this song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(180000, 0));
        Object[] row = {"_id", id, "title", title, "artist", "Artist " + artistId, "artist_id", artistId,
                "album", "Album " + albumId, "album_id", albumId, "_data", path, "duration", 180000, "_size", 1000};
        // Extra pairs are added after the defaults. ContentValues keeps the last value for a
        // repeated key, so a column in more replaces the default.
        Object[] pairs = Arrays.copyOf(row, row.length + more.length);
        System.arraycopy(more, 0, pairs, row.length, more.length);
        insert("media", pairs);
    }

    protected MainActivity start() {
        // setup moves the activity through create, start, post-create and resume and makes it
        // visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    protected void settle() {
        // Five 100 ms idles move the clock 500 ms in all and run what is posted along the way,
        // including tasks posted by earlier tasks.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    protected void tap(RecyclerView list, int position) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for a
        // row that is not on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Expects the list's adapter to be a SongAdapter, and reads the adapter's items rather
        // than the views on screen.
        for (app.model.Song song : ((SongAdapter) list.getAdapter()).items) {
            titles.add(song.title);
        }
        return titles;
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
