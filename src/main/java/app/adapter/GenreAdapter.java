/*
 * Shows genres as album_item cells with the genre name, its song count as subtitle and its art,
 * using the genre icon while art loads or when it fails. A tap opens AlbumDetailFragment for that
 * genre.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

import app.media.ui.AlbumDetailFragment;
import app.model.Genre;
import app.util.MediaUtils;

/**
 * Genre cells; a tap opens the genre's songs.
 */
public class GenreAdapter extends ItemAdapter<Genre> {

    public GenreAdapter(ArrayList<Genre> genres, Context context, Activity activity) {
        super(genres, context, activity, R.layout.album_item);
    }

    @Override
    public void bind(ItemHolder holder, Genre genre) {
        // The count becomes the subtitle text, so a genre of 12 songs reads "12".
        holder.show(genre.name, String.valueOf(genre.songCount), genre.artUri, R.drawable.musicgenericon);
    }

    @Override
    public void onItemClick(View view, int position) {
        Genre genre = items.get(position);
        // Passes the genre's id, name and album id; the screen goes on the back stack under the
        // tag AlbumDetailFragment.
        MediaUtils.openFragment(AlbumDetailFragment.newInstance(genre.genreId, genre.name, genre.albumId),
                "AlbumDetailFragment", activity);
    }
}
