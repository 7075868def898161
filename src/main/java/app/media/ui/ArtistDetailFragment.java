/*
 * Shows one artist's songs under a collapsing toolbar whose header shows the art of one of the
 * artist's albums. onCreateView reads the artist id and name from the arguments, queries
 * MediaStore for the album id of the artist's first song by title, loads that album's art with
 * Picasso, then loads the songs synchronously through getAllSongsForArtist into ArtistSongAdapter.
 * The artist id, name and header album id live in static fields shared by every instance. A
 * collapse listener and the fade animation hide the frame overlay when the app bar is fully
 * collapsed and restore it when the bar reopens.
 */
package app.media.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenlavan.video.player.R;

import java.util.ArrayList;

import app.adapter.ArtistSongAdapter;
import app.decoration.SpacingDecoration;
import app.model.Song;
import app.settings.SettingsHelper;
import app.util.MediaUtils;

public class ArtistDetailFragment extends Fragment {
    public Activity activity;
    public ImageView headerImage;
    public ArrayList<Song> songs;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * These three are static, so every instance shares them and a later fragment overwrites them;
     * with no arguments, or no matching song for firstAlbumId, they keep the previous values, 0
     * and null at first.
     */
    public static long artistId;
    public static String artistName;
    public static long firstAlbumId;

    public Animation fadeAnimation;

    public AppBarLayout appBar;

    public FrameLayout frameLayout;
    public View rootView;
    public Context context;


    public ArtistDetailFragment() {
    }


    /**
     * Builds a fresh fragment with the id and name under "artist_id" and "artist_name", read back
     * in onCreateView.
     */
    public ArtistDetailFragment newInstance(long artistId, String artistName) {

        ArtistDetailFragment fragment = new ArtistDetailFragment();


        Bundle bundle = new Bundle();

        bundle.putLong("artist_id", artistId);
        bundle.putString("artist_name", artistName);


        // Arguments must be set before the fragment is attached; onCreateView reads the Bundle.
        fragment.setArguments(bundle);


        return fragment;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.artist_detail, container, false);
        this.context = getContext();
        this.activity = getActivity();




        // The casts below need the host to be an AppCompatActivity; setSupportActionBar makes this
        // toolbar the action bar that the up-arrow calls configure.
        toolbar = rootView.findViewById(R.id.toolbar);

        this.collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);


        headerImage = rootView.findViewById(R.id.header);


        frameLayout = rootView.findViewById(R.id.framlayout_artist);
        // Platform fade_out animation; its start callback sets frameLayout to GONE.
        fadeAnimation = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);


        ((AppCompatActivity) this.activity).setSupportActionBar(this.toolbar);
        this.toolbar.setTitle("");


        ((AppCompatActivity) this.activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        ((AppCompatActivity) this.activity).getSupportActionBar().setDisplayShowHomeEnabled(true);


        appBar = rootView.findViewById(R.id.appbar);

        recyclerView = rootView.findViewById(R.id.artistDetailRecyclerview);
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);


        SpacingDecoration spacingDecoration = new SpacingDecoration(this.context, R.dimen.item_offset);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);


        // Without arguments the album query is skipped and the static artist fields keep their
        // earlier values.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            artistId = arguments.getLong("artist_id");
            artistName = this.getArguments().getString("artist_name");
            final ContentResolver musicResolver = getContext().getContentResolver();
            // Only album_id is fetched, filtered by a bound artist_id argument and sorted by
            // title, so the header uses the album of the alphabetically first song; e.g. "Alpha"
            // on album 7 and "Beta" on album 3 give firstAlbumId 7.
            Cursor albumCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{

                            MediaStore.Audio.Media.ALBUM_ID,

                    },
                    MediaStore.Audio.Media.ARTIST_ID + "=?",
                    new String[]{String.valueOf(artistId)}, "title");
            if (albumCursor != null && albumCursor.moveToFirst()) {
                // In this one-column projection the index is 0.
                int id_index = albumCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                firstAlbumId = albumCursor.getLong(id_index);
            }
            // The cursor is closed whether or not it had rows.
            if (albumCursor != null) {
                albumCursor.close();
            }
        }


        getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        songs = new ArrayList<Song>();


        // Art loads asynchronously; the artist icon shows while loading and stays if the album has
        // no art or the load fails.
        RequestCreator request = Picasso.get().load(MediaUtils.albumArtUri(firstAlbumId));
        request.placeholder(R.drawable.musicartisticon);
        request.error(R.drawable.musicartisticon);
        request.into(headerImage, null);


        this.collapsingToolbar.setTitle(artistName);


        // The MediaStore query runs here on the main thread before the adapter is set.
        songs = getAllSongsForArtist(getActivity(), artistId);


        recyclerView.setAdapter(new ArtistSongAdapter(songs, this.context, this.activity));


        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks the scroll range as not yet read; it is cached on the first callback.
            private int totalScrollRange = -1;

            private boolean wasCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {


                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // The offset reaches -totalScrollRange at full collapse; e.g. a range of 300 and
                // an offset of -300 sum to 0 and start the fade.
                if (totalScrollRange + offset == 0) {
                    frameLayout.startAnimation(fadeAnimation);
                    wasCollapsed = true;

                } else {
                    // Restores the overlay only on the first offset change after a full collapse.
                    if (wasCollapsed) {
                        frameLayout.setVisibility(View.VISIBLE);
                        wasCollapsed = false;
                    }
                }
            }
        });
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Hiding at animation start removes the overlay as soon as the collapse is
                // reached.
                frameLayout.setVisibility(View.GONE);
            }
        });


        // Up navigation pops this fragment off the activity's back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();

            }
        });


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // MediaUtils is initialised lazily, only while its cache is still null.
        if (MediaUtils.cache == null) {
            MediaUtils.init(getContext());
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added elsewhere and inflates none, so this screen shows no options items.
        menu.clear();
    }


    /**
     * Returns the artist's music rows as Song objects sorted by "artist_song_sort_order", default
     * title_key; a null cursor or no rows gives an empty list.
     */
    public ArrayList<Song> getAllSongsForArtist(Context ctx, long artistId) {
        SettingsHelper.init(ctx);

        String prefArtistSongSort = SettingsHelper.prefs.getString("artist_song_sort_order", "title_key");

        ContentResolver musicResolver = ctx.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


        // Unlike the album query, column 6 here is album_id, read per song for its art, while the
        // artist id comes from the parameter; the selection keeps only music files with a
        // non-empty title.
        Cursor musicCursor = musicResolver.query(songUri, new String[]{
                        "_id", "title", "artist", "album", "duration", "track", "album_id", "_data", "_size"},
                "is_music=1 AND title != '' AND artist_id=" + artistId, null, prefArtistSongSort);

        ArrayList<Song> result = new ArrayList<Song>();

        if ((musicCursor != null) && (musicCursor.moveToFirst()))

            do {
                long id = musicCursor.getLong(0);

                long albumId = musicCursor.getLong(6);

                String title = musicCursor.getString(1);
                String artist = musicCursor.getString(2);
                String album = musicCursor.getString(3);
                int duration = musicCursor.getInt(4);
                int trackNumber = musicCursor.getInt(5);
                String path = musicCursor.getString(7);
                String size = musicCursor.getString(8);

                result.add(new Song(id, albumId, artistId, title,
                        artist, album, duration, trackNumber, path, size));
            } while (musicCursor.moveToNext());
        // The cursor is closed whether or not it had rows.
        if (musicCursor != null) {
            musicCursor.close();
        }
        return result;
    }


}
