/*
 * Shows one album's songs under a collapsing toolbar whose header loads the album art. onCreate
 * takes the album id and name from the arguments Bundle, then onCreateView builds the toolbar and
 * list, loads the art with Picasso, queries MediaStore synchronously through getAllSongsForAlbum
 * and hands the songs to SongAdapter2. An app bar offset listener and the fade animation's start
 * callback together hide the frame overlay once the bar is fully collapsed and show it again when
 * the bar reopens. The up arrow pops the fragment back stack rather than finishing the activity.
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

import app.adapter.SongAdapter2;
import app.decoration.SpacingDecoration;
import app.model.Song;
import app.settings.SettingsHelper;
import app.util.MediaUtils;

public class AlbumDetailFragment2 extends Fragment {
    public Activity activity;
    public Context context;
    public ImageView headerImage;
    public ArrayList<Song> songs;
    public CollapsingToolbarLayout collapsingToolbar;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Set from the arguments in onCreate; with no Bundle it stays 0 and albumName stays null, so
     * the song query then asks for album_id=0.
     */
    public long albumId;
    public String albumName;
    public AppBarLayout appBar;
    /**
     * Platform fade_out animation; its start callback, not its end, sets frameLayout to GONE.
     */
    public Animation fadeAnimation;
    public FrameLayout frameLayout;
    public View rootView;

    public AlbumDetailFragment2() {
    }

    /**
     * Builds a fresh fragment; the id and name travel in a Bundle under "album_id" and
     * "album_name", which onCreate reads back.
     */
    public AlbumDetailFragment2 newInstance(long albumId, String albumName) {

        AlbumDetailFragment2 fragment = new AlbumDetailFragment2();


        Bundle bundle = new Bundle();

        bundle.putLong("album_id", albumId);
        bundle.putString("album_name", albumName);


        // Arguments must be set before the fragment is attached; onCreate reads them back.
        fragment.setArguments(bundle);


        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, where the menu is cleared.
        setHasOptionsMenu(true);
        // MediaUtils is initialised lazily, only while its cache is still null, so later fragments
        // reuse the same state.
        if (MediaUtils.cache == null) {
            MediaUtils.init(getContext());
        }


        if (this.getArguments() != null) {
            this.albumId = this.getArguments().getLong("album_id");
            this.albumName = this.getArguments().getString("album_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.album_detail, container, false);

        this.context = getContext();
        this.activity = getActivity();

        // The host must be an AppCompatActivity, since the casts below throw ClassCastException
        // otherwise; setSupportActionBar makes this toolbar the action bar that the up-arrow calls
        // then configure.
        toolbar = rootView.findViewById(R.id.toolbar);
        headerImage = rootView.findViewById(R.id.header);


        ((AppCompatActivity) this.activity).setSupportActionBar(this.toolbar);

        // The toolbar's own title is blanked; the visible title comes from collapsingToolbar
        // further down.
        this.toolbar.setTitle("");


        ((AppCompatActivity) this.activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((AppCompatActivity) this.activity).getSupportActionBar().setDisplayShowHomeEnabled(true);


        this.collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);

        recyclerView = rootView.findViewById(R.id.albumDetailRecyclerview);
        // Lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);
        SpacingDecoration spacingDecoration = new SpacingDecoration(this.context, R.dimen.item_offset);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);

        appBar = rootView.findViewById(R.id.appbar);
        fadeAnimation = AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_out);
        frameLayout = rootView.findViewById(R.id.framlayout_album);


        songs = new ArrayList<Song>();




        // Picasso loads the art asynchronously; the placeholder shows while it loads and the same
        // drawable stays if the load fails, e.g. when the album has no art, and the null callback
        // means there is no completion hook.
        RequestCreator request = Picasso.get()
                .load(MediaUtils.albumArtUri(this.albumId));
        request.placeholder(R.drawable.musicalbumicon);

        request.error(R.drawable.musicalbumicon);

        request.into(headerImage, null);


        // The MediaStore query runs here on the main thread before the adapter is set, so a large
        // album delays the view's creation.
        songs = getAllSongsForAlbum(this.getActivity(), this.albumId);


        this.recyclerView.setAdapter(new SongAdapter2(songs, this.context, this.activity));


        // The collapsing toolbar draws the album name and shrinks it into the bar as it collapses.
        this.collapsingToolbar.setTitle(this.albumName);


        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private boolean wasCollapsed = false;
            // -1 marks the scroll range as not yet read; it is read on the first callback and
            // cached from then on.
            private int totalScrollRange = -1;

            public void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
                if (this.totalScrollRange == -1)
                    this.totalScrollRange = appBar.getTotalScrollRange();
                // verticalOffset is 0 with the bar fully open and -totalScrollRange when fully
                // collapsed; e.g. with a range of 400, an offset of -400 sums to 0 and starts the
                // fade, while -399 does not.
                if (this.totalScrollRange + verticalOffset == 0) {
                    AlbumDetailFragment2.this.frameLayout.startAnimation(AlbumDetailFragment2.this.fadeAnimation);
                    this.wasCollapsed = true;
                } else if (this.wasCollapsed) {
                    // wasCollapsed makes the overlay reappear only on the first offset change
                    // after a full collapse, not on every scroll.
                    AlbumDetailFragment2.this.frameLayout.setVisibility(View.VISIBLE);
                    this.wasCollapsed = false;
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
                // reached; onAnimationEnd does nothing.
                AlbumDetailFragment2.this.frameLayout.setVisibility(View.GONE);
            }
        });

        // Up navigation pops this fragment off the activity's back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((AppCompatActivity) AlbumDetailFragment2.this.activity).getSupportFragmentManager().popBackStack();

            }
        });


        return rootView;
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or other fragments and inflates none, so this screen
        // shows no options items.
        menu.clear();
    }


    /**
     * Returns the album's music rows as Song objects in the order stored under
     * "album_song_sort_order" (default track, then title key); SettingsHelper.init runs first so
     * prefs can be read, and a null cursor or no rows gives an empty list, never null.
     */
    public ArrayList<Song> getAllSongsForAlbum(Context ctx, long albumID) {
        SettingsHelper.init(ctx);
        String prefAlbumSongSort = SettingsHelper.prefs.getString("album_song_sort_order", "track, title_key");
        ContentResolver musicResolver = ctx.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


        // Column positions read below follow this projection, 0 for _id through 8 for _size; the
        // selection keeps only music files with a non-empty title from the given album.
        Cursor musicCursor = musicResolver.query(songUri, new String[]{
                        "_id", "title", "artist", "album", "duration", "track", "artist_id", "_data", "_size"},
                "is_music=1 AND title != '' AND album_id=" + albumID, null, prefAlbumSongSort);


        ArrayList<Song> result = new ArrayList<Song>();


        if ((musicCursor != null) && (musicCursor.moveToFirst()))
            do {
                long id = musicCursor.getLong(0);
                String title = musicCursor.getString(1);
                String artist = musicCursor.getString(2);
                String album = musicCursor.getString(3);
                int duration = musicCursor.getInt(4);
                // MediaStore's track column carries the disc number in its thousands, so 2005
                // means disc 2, track 5, and the loop below reduces it to 5.
                int trackNumber = musicCursor.getInt(5);
                long artistId = musicCursor.getInt(6);
                String path = musicCursor.getString(7);
                // The file size is read as text and passed on as the song's size text.
                String size = musicCursor.getString(8);

                // keep only the part of the track number below 1000
                while (trackNumber >= 1000) {
                    trackNumber -= 1000;
                }
                result.add(new Song(id, albumID, artistId, title,
                        artist, album, duration, trackNumber, path, size));
            } while (musicCursor.moveToNext());
        // The cursor is closed whether or not it had rows.
        if (musicCursor != null) {
            musicCursor.close();
        }

        return result;
    }

}
