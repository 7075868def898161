/*
 * Adds nothing to SongAdapter: the same song rows, and a tap plays the list from the tapped song.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import app.model.Song;

public class ArtistSongAdapter extends SongAdapter {

    public ArtistSongAdapter(ArrayList<Song> songs, Context context, Activity activity) {
        super(songs, context, activity);
    }
}
