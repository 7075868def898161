/*
 * Runs a title search against the device's audio index each time the text in the search box
 * changes, and shows the matches as song rows. The adapter is built over this fragment's songs
 * list. search empties and refills that same list in place and then notifies the adapter. A tap on
 * a result plays the results from that song through SongAdapter.
 */
package app.media.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

import app.adapter.SongAdapter;
import app.model.Song;

/**
 * Lists the songs whose title holds the typed text.
 */
public class SearchFragment extends Fragment {

    public RecyclerView recyclerView;
    public SongAdapter songAdapter;
    /**
     * Shared with songAdapter by reference; search clears and refills this same object.
     */
    public ArrayList<Song> songs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        songAdapter = new SongAdapter(songs, getContext(), getActivity());
        recyclerView.setAdapter(songAdapter);
        EditText searchText = rootView.findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so each edit starts a fresh query on the main thread.
                search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    public void search(String text) {
        songs.clear();
        // Empty text leaves the list empty instead of querying, since the pattern %% would match
        // every title.
        if (text.length() > 0) {
            // Only rows flagged as music whose title contains the text anywhere, sorted by
            // title_key. SQLite's LIKE ignores ASCII case, so "love" matches "Glove" and
            // "Beloved".
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id", "_data", "_size"},
                    "is_music=1 AND title LIKE ?", new String[]{"%" + text + "%"}, "title_key");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns are read by their place in the projection, not in its order: 0 id, 7
                    // album_id, 6 artist_id, 1 title, 2 artist, 3 album, 4 duration, 5 track, 8
                    // data, 9 size.
                    songs.add(new Song(cursor.getLong(0), cursor.getLong(7), cursor.getLong(6), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5),
                            cursor.getString(8), cursor.getString(9)));
                }
                cursor.close();
            }
        }
        // Notified even when the text is empty, so clearing the box also clears the shown list.
        songAdapter.notifyDataSetChanged();
    }
}
