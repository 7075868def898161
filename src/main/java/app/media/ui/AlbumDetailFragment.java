/*
 * Shows the songs of one genre under a collapsing header that carries album art. newInstance
 * stores the genre id, title and album id in static fields, and onCreateView reads them, so
 * newInstance must run before the view is created and every instance shares the same values.
 * onCreateView sets up the toolbar, list and header image, then starts AlbumSongsTask, which fills
 * songList from the genre's members on a background thread; its onPostExecute sets the collapsing
 * title, hides the progress bar and attaches a SongAdapter. An offset listener on the app bar
 * hides the content frame when the bar is fully collapsed and shows it again once it expands.
 */
package app.media.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SongAdapter;
import app.decoration.SpacingDecoration;
import app.util.MediaUtils;
import app.model.Song;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenlavan.video.player.R;

import java.util.ArrayList;

public class AlbumDetailFragment extends Fragment {

    /**
     * Static, so a later call to newInstance overwrites the title that a showing instance and its
     * running task read.
     */
    public static String albumTitle;
    /**
     * Used only for the header art; it is 0 when newInstance receives a null album.
     */
    public static long albumId;
    /**
     * Selects which Genres.Members list the background task queries.
     */
    public static long genreId;
    public RecyclerView recyclerView;
    /**
     * Filled on the background thread by AlbumSongsTask and read only in onPostExecute on the main
     * thread; recreated empty on each onCreateView.
     */
    public ArrayList<Song> songList;
    public Context context;
    public Activity activity;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView headerImage;
    public View rootView;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    public FrameLayout contentLayout;
    public Animation fadeAnimation;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.album_detail, viewGroup, false);
        context = getContext();
        activity = getActivity();
        progressBar = rootView.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        toolbar = rootView.findViewById(R.id.toolbar);
        headerImage = rootView.findViewById(R.id.header);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        toolbar.setTitle("");
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);
        recyclerView = rootView.findViewById(R.id.albumDetailRecyclerview);
        recyclerView.setHasFixedSize(true);
        SpacingDecoration spacingItemDecoration = new SpacingDecoration(context, R.dimen.item_offset);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(spacingItemDecoration);
        appBarLayout = rootView.findViewById(R.id.appbar);
        fadeAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        contentLayout = rootView.findViewById(R.id.framlayout_album);
        getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        songList = new ArrayList<>();
        // Both placeholder and error use the generic icon, so the header shows it while loading
        // and when the art lookup fails.
        RequestCreator request = Picasso.get().load(MediaUtils.albumArtUri(albumId));
        request.placeholder(R.drawable.musicgenericon);
        request.error(R.drawable.musicgenericon);
        request.into(headerImage, null);

        // The String argument is never read by doInBackground.
        new AlbumSongsTask().execute(new String[]{""});

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // scrollRange starts at -1 and is read from the app bar on the first callback only,
            // then reused.
            int scrollRange = -1;
            boolean isCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed; with a range of 400, an offset of -400 sums to 0 and starts the fade.
                if (scrollRange + verticalOffset == 0) {
                    contentLayout.startAnimation(fadeAnimation);
                    isCollapsed = true;
                } else if (isCollapsed) {
                    // isCollapsed makes this run once per expansion rather than on every offset
                    // change.
                    contentLayout.setVisibility(View.VISIBLE);
                    isCollapsed = false;
                }
            }
        });

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The frame goes GONE as soon as the fade starts; onAnimationEnd does nothing, so
                // only the offset listener makes it visible again.
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
            }
        });

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing the menu leaves the toolbar without items from the host activity.
        menu.clear();
    }

    /**
     * Returns a fragment with no arguments; all state goes into the static fields. A null genre
     * throws when unboxed, since only the album conversion is inside the try.
     */
    public static AlbumDetailFragment newInstance(Long genre, String title, Long album) {
        AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
        albumTitle = title;
        genreId = genre.longValue();
        try {
            // A null album throws here and is caught, leaving albumId at 0.
            albumId = album.longValue();
        } catch (Exception e) {
            albumId = 0;
            e.printStackTrace();
        }
        return albumDetailFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so onCreateOptionsMenu is called and can clear the menu.
        setHasOptionsMenu(true);
    }

    public class AlbumSongsTask extends AsyncTask<String, Void, String> {
        public AlbumSongsTask() {
        }

        @Override
        public String doInBackground(String... params) {
            // When the fragment is detached no query runs and songList stays empty, so
            // onPostExecute attaches an empty adapter.
            if (getActivity() != null) {
                // Requests the members of genreId on the external volume; the album column is
                // fetched but not read.
                Cursor query = getActivity().getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), new String[]{"title", "_data", "duration", "_id", "album", "artist", "album_id", "_size"}, null, null, null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        do {
                            Song song = new Song();
                            long id = query.getLong(query.getColumnIndex("_id"));
                            String title = query.getString(query.getColumnIndex("title"));
                            long duration = query.getLong(query.getColumnIndex("duration"));
                            String artist = query.getString(query.getColumnIndex("artist"));
                            String path = query.getString(query.getColumnIndex("_data"));
                            long songAlbumId = query.getLong(query.getColumnIndex("album_id"));
                            String size = query.getString(query.getColumnIndex("_size"));
                            song.id = id;
                            song.title = title;
                            // Every song gets the static albumTitle rather than its own album
                            // column.
                            song.albumName = albumTitle;
                            song.artistName = artist;
                            song.duration = duration;
                            song.path = path;
                            // Each song's art comes from its own album_id, so it can differ from
                            // the header art, which uses albumId.
                            song.artUri = MediaUtils.albumArtUri(songAlbumId);
                            song.sizeText = size;
                            songList.add(song);
                        } while (query.moveToNext());
                    }
                    query.close();
                }
            }
            return "Executed";
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The collapsing title is set only after loading ends, while onCreateView leaves the
            // toolbar title empty.
            collapsingToolbar.setTitle(albumTitle);
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new SongAdapter(songList, context, activity));
        }
    }
}
