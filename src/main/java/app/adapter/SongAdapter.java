package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenlavan.video.player.R;
import com.fenlavan.video.player.Services.MusicService;

import java.util.ArrayList;

import app.model.Song;

/**
 * Song rows with title, artist and art; a tap plays the list from that song. The other song
 * lists are this adapter under their own names.
 */
public class SongAdapter extends ItemAdapter<Song> {

    public SongAdapter(ArrayList<Song> songs, Context context, Activity activity) {
        super(songs, context, activity, R.layout.song_item);
    }

    @Override
    public void bind(ItemHolder holder, Song song) {
        holder.show(song.title, song.artistName, song.artUri, R.drawable.musicalbumicon);
    }

    @Override
    public void onItemClick(View view, int position) {
        MusicService.play(context, items, position);
    }
}
