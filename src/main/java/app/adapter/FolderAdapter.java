/*
 * Song rows drawn from the folder_item layout instead of song_item, whose taps go to the caller's
 * listener instead of playing the list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

import app.listener.ItemClickListener;
import app.model.Song;

/**
 * Song rows of a folder; a tap goes to the listener.
 */
public class FolderAdapter extends SongAdapter {

    public ItemClickListener listener;

    public FolderAdapter(ArrayList<Song> songs, Context context, Activity activity, ItemClickListener listener) {
        super(songs, context, activity);
        this.listener = listener;
        // Replacing the layout after super takes effect because rows are only inflated from
        // itemLayout later, when RecyclerView asks for holders.
        this.itemLayout = R.layout.folder_item;
    }

    @Override
    public void onItemClick(View view, int position) {
        listener.onItemClick(view, position);
    }
}
