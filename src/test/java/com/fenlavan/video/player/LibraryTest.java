/*
 * Robolectric tests for the library screens: each test seeds media rows through the base-class
 * helpers, starts MainActivity, moves around by clicking buttons, menu items and list rows, and
 * then checks the fragment in R.id.container, the rows its list shows and the static lists in
 * MediaUtils. MediaUtils.albums and MediaUtils.genres are static, so they outlive one start()
 * call. Any test that starts the activity a second time must clear them first so that they are
 * rebuilt. The checks come after settle(), so they see the state once the click has been handled.
 */
package com.fenlavan.video.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.adapter.AlbumAdapter;
import app.adapter.SongAdapter;
import app.database.DatabaseHelper;
import app.media.ui.AlbumDetailFragment;
import app.media.ui.AlbumDetailFragment2;
import app.media.ui.AlbumListFragment;
import app.media.ui.ArtistDetailFragment;
import app.media.ui.FolderFragment;
import app.media.ui.GenreFragment;
import app.media.ui.HistoryFragment;
import app.media.ui.SearchFragment;
import app.util.MediaUtils;

public class LibraryTest extends AppTestBase {

    /**
     * Returns whatever fragment currently sits in the main container, or null if none has been
     * added; calls with a View argument go to another overload, which yields a boolean.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Clicks the view with this id in the activity's layout and then settles, so that callers can
     * assert straight away.
     */
    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void startShowsAlbumsWithGenresAndHistoryOneTapAway() {
        // The third argument groups songs by artist and the fourth by album, as the artist and
        // album checks in these tests rely on: album ids 10 and 20 give two album rows.
        song(1, "Morning", 1, 10, "album", "Blue");
        song(2, "Night", 2, 20, "album", "Red");
        MainActivity activity = start();
        assertEquals(2, list(shown(activity), R.id.artistRecyclerview).getAdapter().getItemCount());
        click(activity, R.id.btn_genres);
        assertTrue(shown(activity) instanceof GenreFragment);
        click(activity, R.id.btn_history);
        assertTrue(shown(activity) instanceof HistoryFragment);
        // The home bar is hidden while the history screen is shown.
        assertFalse(shown(activity.homeBar));
    }

    @Test
    public void albumListKeepsGridOrListAndSortInSettings() {
        song(1, "a", 1, 10, "album", "Blue");
        song(2, "b", 1, 20, "album", "Red");
        song(3, "c", 1, 20, "album", "Red");
        MainActivity activity = start();
        AlbumListFragment albums = (AlbumListFragment) shown(activity);
        // Defaults checked before any menu choice: a two-column grid, with Blue (one song) ahead
        // of Red.
        assertEquals(2, albums.layoutManager.getSpanCount());
        assertEquals("Blue", MediaUtils.albums.get(0).albumName);
        shadowOf(activity).clickMenuItem(R.id.menu_show_as_list);
        // Red holds two songs and Blue one, so sorting by song count puts Red first.
        shadowOf(activity).clickMenuItem(R.id.menu_sort_by_number_of_songs);
        settle();
        assertEquals(1, albums.layoutManager.getSpanCount());
        assertEquals("Red", ((AlbumAdapter) albums.recyclerView.getAdapter()).items.get(0).albumName);

        // Clearing the static list makes the second start() rebuild it, so the span and order that
        // follow must come from the stored choices and not from leftover memory.
        MediaUtils.albums = new ArrayList<>();
        albums = (AlbumListFragment) shown(start());
        assertEquals(1, albums.layoutManager.getSpanCount());
        assertEquals("Red", MediaUtils.albums.get(0).albumName);
    }

    @Test
    public void emptyIndexShowsNotFoundTexts() {
        MainActivity activity = start();
        AlbumListFragment albums = (AlbumListFragment) shown(activity);
        assertTrue(shown(albums.emptyText));
        assertEquals("Album not found", albums.emptyText.getText().toString());
        click(activity, R.id.btn_genres);
        GenreFragment genres = (GenreFragment) shown(activity);
        assertTrue(shown(genres.emptyText));
        assertEquals("Genre not found", genres.emptyText.getText().toString());
    }

    @Test
    public void albumTapShowsItsMusicInTrackOrderAndBackRestoresHome() {
        // Tracks 2 and 1 are inserted in reverse, so the expected First, Second order can only
        // come from the track column. Song 3 has is_music 0, and song 4 belongs to album 20;
        // neither may appear.
        song(1, "Second", 1, 10, "album", "Blue", "track", 2);
        song(2, "First", 1, 10, "album", "Blue", "track", 1);
        song(3, "Ringtone", 1, 10, "album", "Blue", "track", 3, "is_music", 0);
        song(4, "Other", 1, 20, "album", "Red");
        MainActivity activity = start();
        tap(list(shown(activity), R.id.artistRecyclerview), 0);
        AlbumDetailFragment2 album = (AlbumDetailFragment2) shown(activity);
        assertEquals("Blue", album.collapsingToolbar.getTitle().toString());
        assertEquals(asList("First", "Second"), titles(album.recyclerView));
        assertFalse(shown(activity.homeBar));

        // Going up must bring back the album list, the home bar and the home screen's own sort
        // menu.
        navigateUp(album.toolbar);
        assertTrue(shown(activity) instanceof AlbumListFragment);
        assertTrue(shown(activity.homeBar));
        assertNotNull(activity.toolbar.getMenu().findItem(R.id.menu_sort_by_az));
    }

    /**
     * Clicks every ImageButton child of the toolbar, which is where the navigation (up) button
     * lives; any other ImageButton child would be clicked as well.
     */
    private void navigateUp(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    @Test
    public void genreListLeavesOutGenresWithoutSongsAndKeepsItsLayout() {
        song(1, "Swing", 1, 10);
        // Jazz has one member and Empty has none, so only Jazz may be listed; the
        // genres/<id>/members path names the genre that the member row joins.
        insert("genres", "_id", 1, "name", "Jazz");
        insert("genres", "_id", 2, "name", "Empty");
        insert("genres/1/members", "audio_id", 1);
        MainActivity activity = start();
        click(activity, R.id.btn_genres);
        GenreFragment genres = (GenreFragment) shown(activity);
        assertEquals(1, genres.recyclerView.getAdapter().getItemCount());
        assertEquals("Jazz", MediaUtils.genres.get(0).name);
        assertEquals(2, genres.gridLayoutManager.getSpanCount());
        // The list mode is chosen on the genre screen, which is then left and reopened, to show
        // that the single-column span is kept.
        shadowOf(activity).clickMenuItem(R.id.menu_show_as_list);
        click(activity, R.id.btn_albums);
        click(activity, R.id.btn_genres);
        assertEquals(1, ((GenreFragment) shown(activity)).gridLayoutManager.getSpanCount());
    }

    @Test
    public void genreTapShowsItsSongsUnderItsName() {
        song(1, "Swing", 1, 10);
        song(2, "Rock", 1, 10);
        song(3, "Blues", 1, 20);
        insert("genres", "_id", 4, "name", "Jazz");
        // Members 1 and 3 lie in different albums (10 and 20), and song 2 is not a member, so the
        // genre must gather its songs across albums and leave song 2 out.
        insert("genres/4/members", "audio_id", 1);
        insert("genres/4/members", "audio_id", 3);
        MainActivity activity = start();
        click(activity, R.id.btn_genres);
        tap(list(shown(activity), R.id.artistRecyclerview), 0);
        AlbumDetailFragment genre = (AlbumDetailFragment) shown(activity);
        assertEquals("Jazz", genre.collapsingToolbar.getTitle().toString());
        List<String> titles = titles(genre.recyclerView);
        // Sorted before comparing, because the test fixes only which songs appear and not their
        // order.
        Collections.sort(titles);
        assertEquals(asList("Blues", "Swing"), titles);
    }

    @Test
    public void artistScreenListsTheArtistsSongsByTitle() {
        song(1, "Zeta", 5, 30);
        // The album id 5000000000 is larger than the int maximum of 2147483647, so it survives
        // only if album ids are carried as long all the way to firstAlbumId and the art URI.
        song(2, "Alpha", 5, 5000000000L);
        // Beta belongs to artist 6 and must not appear on artist 5's screen.
        song(3, "Beta", 6, 30);
        MainActivity activity = start();
        // The new fragment is placed through MediaUtils.openFragment, the same way the app opens
        // its screens.
        MediaUtils.openFragment(new ArtistDetailFragment().newInstance(5, "Ana"), "ArtistDetailFragment", activity);
        settle();
        ArtistDetailFragment artist = (ArtistDetailFragment) shown(activity);
        assertEquals("Ana", artist.collapsingToolbar.getTitle().toString());
        assertEquals(asList("Alpha", "Zeta"), titles(artist.recyclerView));
        assertEquals(5000000000L, ArtistDetailFragment.firstAlbumId);
        assertEquals(MediaUtils.albumArtUri(5000000000L), ((SongAdapter) artist.recyclerView.getAdapter()).items.get(0).artUri);
    }

    @Test
    public void folderListsItsBucketByTitleAndRowTapShowsToast() {
        song(1, "Beta", 1, 10, "bucket_id", 7);
        song(2, "Alpha", 1, 10, "bucket_id", 7);
        song(3, "Gamma", 1, 10, "bucket_id", 8);
        MainActivity activity = start();
        FolderFragment folder = new FolderFragment();
        Bundle arguments = new Bundle();
        // The bucket id is given through the fragment arguments before the fragment is opened.
        // Gamma, in bucket 8, must be left out.
        arguments.putLong("bucket_id", 7);
        folder.setArguments(arguments);
        MediaUtils.openFragment(folder, "FolderFragment", activity);
        settle();
        assertEquals(asList("Alpha", "Beta"), titles(folder.recyclerView));
        tap(folder.recyclerView, 0);
        assertEquals("Click on Folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListsNewestFirstWithoutGoneSongsAndSwipeRemovesRow() {
        song(1, "Old", 1, 10);
        song(2, "New", 1, 10);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // Rows are written straight into the app's own history table as (song id, time). Id 99
        // matches no song, so it must be dropped. The row for song 2 has the latest time, so New
        // must come before Old.
        db.execSQL("INSERT INTO ADD_TO_HISTORY VALUES ('1', '2026-01-01 10:00:00.000'),"
                + " ('99', '2026-02-01 10:00:00.000'), ('2', '2026-03-01 10:00:00.000')");
        MainActivity activity = start();
        click(activity, R.id.btn_history);
        HistoryFragment history = (HistoryFragment) shown(activity);
        assertEquals(asList("New", "Old"), titles(history.recyclerView));

        swipe(history.recyclerView, 0);
        assertEquals(asList("Old"), titles(history.recyclerView));
        // Only one row may remain after the swipe: the swiped song 2 is gone, and the row for id
        // 99 must no longer be in the table either.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "ADD_TO_HISTORY", "ADD_TO_HISTORY_SONG_ID='2'"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "ADD_TO_HISTORY"));
    }

    /**
     * Fakes a left-to-right drag across the row's vertical middle. It starts with DOWN at x = 10,
     * then makes ten MOVE steps 10 ms apart, each advancing a tenth of the list width (for a width
     * of 1000: 110, 210, … 1010), and ends with UP at x = 10 + width at 110 ms. The row must
     * already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private void swipe(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 10 + list.getWidth(), y, 0));
        settle();
    }

    @Test
    public void searchFindsSongsByPartOfTheirTitle() {
        song(1, "Morning Light", 1, 10);
        song(2, "Night", 1, 10);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        settle();
        SearchFragment search = (SearchFragment) shown(activity);
        EditText text = search.getView().findViewById(R.id.search_text);
        // "ning" occurs inside "Morning Light" but not inside "Night". The check follows without
        // settle(), so the filter must apply as soon as the text changes.
        text.setText("ning");
        assertEquals(asList("Morning Light"), titles(search.recyclerView));
        text.setText("xyz");
        assertEquals(0, search.recyclerView.getAdapter().getItemCount());
    }
}
