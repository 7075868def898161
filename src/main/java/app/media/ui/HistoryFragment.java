/*
 * Shows the history of played songs, newest first, built from the ADD_TO_HISTORY table and matched
 * against MediaStore. onCreateView reads every history row's song id and date, then calls loadSong
 * for each; loadSong returns the song's current MediaStore data, or deletes the history rows of a
 * song no longer on the device and returns null. The songs that remain, still ordered by date,
 * feed a HistoryAdapter with a swipe helper attached. onCreate initialises MediaUtils when its
 * cache is not yet set.
 */
package app.media.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter;
import app.adapter.HistorySwipeHelper;
import app.database.DatabaseHelper;
import app.util.MediaUtils;
import app.model.HistoryItem;
import app.model.Song;

import com.google.android.material.appbar.AppBarLayout;
import com.fenlavan.video.player.R;

import java.util.ArrayList;

public class HistoryFragment extends Fragment {

    /**
     * Replaced by the list read from the database in onCreateView.
     */
    public ArrayList<HistoryItem> historyItems;
    public HistoryAdapter historyAdapter;
    public Context context;
    public Activity activity;
    public RecyclerView recyclerView;
    public View rootView;
    public DatabaseHelper databaseHelper;
    public ArrayList<Song> songs;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.history_activity, viewGroup, false);
        activity = getActivity();
        context = getContext();
        recyclerView = rootView.findViewById(R.id.historyRecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        AppBarLayout appbar = rootView.findViewById(R.id.appbar);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getResources().getString(R.string.my_history));
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        songs = new ArrayList<>();
        historyItems = new ArrayList<>();
        databaseHelper = new DatabaseHelper(context);
        // This query and the per-song lookups below run synchronously on the main thread while the
        // view is created.
        Cursor query = databaseHelper.getWritableDatabase().rawQuery("SELECT * FROM ADD_TO_HISTORY ORDER BY ADD_TO_HISTORY_DATE DESC", null);
        ArrayList<HistoryItem> arrayList = new ArrayList<>();
        if (query != null) {
            if (query.getCount() > 0 && query.moveToFirst()) {
                do {
                    String songId = query.getString(query.getColumnIndex("ADD_TO_HISTORY_SONG_ID"));
                    String date = query.getString(query.getColumnIndex("ADD_TO_HISTORY_DATE"));
                    HistoryItem historyItem = new HistoryItem();
                    historyItem.songId = songId;
                    historyItem.date = date;
                    arrayList.add(historyItem);
                } while (query.moveToNext());
            }

            query.close();
        }
        historyItems = arrayList;
        int i = 0;
        // Each row is loaded on its own; an exception for one row is printed and skipped so the
        // others still load, and the newest-first order is kept.
        while (i < historyItems.size()) {
            try {
                // The history date is passed through so it becomes the song's sortKey.
                Song song = loadSong(historyItems.get(i).songId, historyItems.get(i).date);
                if (song != null) {
                    songs.add(song);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            i++;
        }
        historyAdapter = new HistoryAdapter(songs, activity, context);
        recyclerView.setAdapter(historyAdapter);
        // The swipe helper acts on the same adapter that holds the loaded songs.
        HistorySwipeHelper swipeHelper = new HistorySwipeHelper(historyAdapter);
        swipeHelper.attachToRecyclerView(recyclerView);
        toolbar.getMenu().clear();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    /**
     * Returns null when no MediaStore row matches, or when the lookup throws SQLiteException
     * before a row is read; otherwise a Song from the first match with sortKey set to the history
     * date. For example, a history entry for song id 42 that no longer exists has its rows deleted
     * and is not shown.
     */
    public final Song loadSong(String songId, String date) {
        Cursor query;
        Song song = null;
        try {
            // A null projection returns every column; the id is passed as a bound argument.
            query = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_id=?", new String[]{songId}, null);

            // The song is no longer on the device
            if (query == null || query.getCount() <= 0) {
                if (query != null) {
                    query.close();
                }
                SQLiteDatabase database = databaseHelper.getReadableDatabase();
                // Deletes every history row for that id, so repeated entries of a missing song all
                // go at once.
                database.delete("ADD_TO_HISTORY", "ADD_TO_HISTORY_SONG_ID=?",
                        new String[]{String.valueOf(songId)});
                database.close();
                return song;
            }
            query.moveToFirst();
            song = new Song();
        } catch (SQLiteException unused) {
            // At this point song is still null, so the caller skips the entry.
            return song;
        }

        try {
            long id = query.getLong(query.getColumnIndex("_id"));
            String title = query.getString(query.getColumnIndex("title"));
            String artist = query.getString(query.getColumnIndex("artist"));
            String album = query.getString(query.getColumnIndex("album"));
            long duration = query.getLong(query.getColumnIndex("duration"));
            String path = query.getString(query.getColumnIndex("_data"));
            long albumId = query.getLong(query.getColumnIndex("album_id"));
            String size = query.getString(query.getColumnIndex("_size"));
            song.id = id;
            song.title = title;
            song.albumName = album;
            song.artistName = artist;
            song.duration = duration;
            song.path = path;
            song.sizeText = size;
            // sortKey holds the history date rather than any MediaStore value.
            song.sortKey = date;
            song.artUri = MediaUtils.albumArtUri(albumId);
            return song;
        } catch (SQLiteException e) {
            Log.e("Error..Favourite", e.getMessage() + "..");
            return song;
        } finally {
            // Closes the cursor on both the normal and the error return.
            query.close();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // MediaUtils.init runs only when its cache is not yet set.
        if (MediaUtils.cache == null) {
            MediaUtils.init(getContext());
        }
        getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
    }

}
