package app.adapter;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.model.Song;

public class HistoryAdapter extends SongAdapter {

    public HistoryAdapter(ArrayList<Song> songs, Activity activity, Context context) {
        super(songs, context, activity);
    }

    /**
     * Takes the song at that position out of the list and out of the history.
     */
    public void remove(int position) {
        Song song = items.remove(position);
        new DatabaseHelper(context).removeFromHistory(song.id);
        notifyItemRemoved(position);
    }
}
