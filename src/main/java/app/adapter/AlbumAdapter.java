/*
 * Shows albums as album_item cells with the album name, the artist and the album art, using the
 * album icon while art loads or when it fails. A tap opens the detail screen for the album at that
 * position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

import app.media.ui.AlbumDetailFragment2;
import app.model.Album;
import app.util.MediaUtils;

/**
 * Album cells; a tap opens the album.
 */
public class AlbumAdapter extends ItemAdapter<Album> {

    public AlbumAdapter(ArrayList<Album> albums, Context context, Activity activity) {
        super(albums, context, activity, R.layout.album_item);
    }

    @Override
    public void bind(ItemHolder holder, Album album) {
        holder.show(album.albumName, album.artistName, album.artUri, R.drawable.musicalbumicon);
    }

    @Override
    public void onItemClick(View view, int position) {
        Album album = items.get(position);
        // The detail screen goes on the back stack under the tag AlbumDetailFragment2, so back
        // returns to this list.
        MediaUtils.openFragment(new AlbumDetailFragment2().newInstance(album.albumId, album.albumName),
                "AlbumDetailFragment2", activity);
    }
}
