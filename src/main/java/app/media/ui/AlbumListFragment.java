/*
 * Lists every album in MediaStore in a RecyclerView that switches between a two-column grid and a
 * single-column list. Albums are cached in the static MediaUtils.albums: onCreateView shows that
 * cache after a 50 ms delay when it is non-empty, and otherwise runs AlbumLoader, which queries
 * MediaStore in the background, replaces the cache and fills the adapter on the main thread. Menu
 * items save the layout choice or a sort order in preferences; a sort change reloads through
 * AlbumLoader, while a layout change rebuilds the adapter from the cache through switchLayout.
 */
package app.media.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavan.video.player.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AlbumAdapter;
import app.decoration.SpacingDecoration;
import app.model.Album;
import app.settings.SettingsHelper;
import app.util.MediaUtils;

public class AlbumListFragment extends Fragment {

    public Activity activity;
    public Context context;
    /**
     * true for two columns, false for one; mirrors the "toggle_album_grid" preference, default
     * true.
     */
    public boolean gridMode;
    public RecyclerView recyclerView;
    /**
     * Replaced with a new adapter each time data is loaded or the layout switches.
     */
    public AlbumAdapter albumAdapter;
    /**
     * A GridLayoutManager serves list mode too (span 1), so switchLayout can change the span
     * without swapping managers.
     */
    public GridLayoutManager layoutManager;
    public SettingsHelper settings;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * Kept from onCreateOptionsMenu.
     */
    public Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings keeps the helper instance for its putString calls; prefs is read statically
        // right after init.
        this.settings = SettingsHelper.init(this.getActivity());
        this.gridMode = SettingsHelper.prefs.getBoolean("toggle_album_grid", true);
        this.context = this.getContext();
        this.activity = this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.artist_fragment, container, false);


        this.setHasOptionsMenu(true);

        this.progressBar = rootView.findViewById(R.id.progressbar);

        this.emptyText = rootView.findViewById(R.id.txt_not_found);

        // The not-found text starts visible; the cached path and AlbumLoader hide it when albums
        // exist, and AlbumLoader shows it when none are found.
        this.emptyText.setText(activity.getResources().getString(R.string.album_not_found));

        this.recyclerView = rootView.findViewById(R.id.artistRecyclerview);
        this.recyclerView.setHasFixedSize(true);
        SpacingDecoration spacingDecoration = new SpacingDecoration(this.getContext(), R.dimen.item_offset);
        this.recyclerView.addItemDecoration(spacingDecoration);

        // Grid mode gives two columns per row, list mode one, e.g. six albums fill three rows in
        // the grid and six in the list.
        if (this.gridMode)
            this.layoutManager = new GridLayoutManager(this.getActivity(), 2);
        else
            this.layoutManager = new GridLayoutManager(this.getActivity(), 1);

        this.recyclerView.setLayoutManager(this.layoutManager);


        // When the fragment is detached nothing is scheduled, so neither the cache nor a load is
        // shown and the progress bar stays.
        if (this.getActivity() != null) {
            Handler handler;
            Runnable runnable;

            // A non-empty cache is reused without querying MediaStore.
            if (MediaUtils.albums.size() > 0) {
                // Handler() binds to the current thread's looper, the main thread here, so both
                // runnables touch views and start the AsyncTask on the main thread, which
                // AsyncTask.execute requires.
                handler = new Handler();
                runnable = new Runnable() {
                    @Override
                    public void run() {

                        emptyText.setVisibility(View.GONE);
                        albumAdapter = new AlbumAdapter(MediaUtils.albums, context, activity);
                        recyclerView.setAdapter(albumAdapter);


                        if (progressBar != null) {

                            progressBar.setVisibility(View.GONE);
                        }

                    }

                };
            } else {

                handler = new Handler();

                runnable = new Runnable() {
                    @Override

                    public void run() {
                        new AlbumLoader().execute("");
                    }

                };
            }
            // The runnable runs 50 ms later, after onCreateView has returned its view.
            handler.postDelayed(runnable, 50);

        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_search:
                MediaUtils.closeSearch(this.activity);

                Fragment searchFragment = new SearchFragment();
                MediaUtils.openFragment(searchFragment, "SearchFragment", this.activity);
                return true;

            case R.id.menu_show_as_list: {
                // The preference is saved with apply(), which writes asynchronously; gridMode and
                // the span change at once, e.g. list mode calls switchLayout(1).
                SharedPreferences.Editor editor = SettingsHelper.prefs.edit();
                editor.putBoolean("toggle_album_grid", false);
                editor.apply();
                gridMode = false;
                switchLayout(1);
                return true;
            }

            case R.id.menu_show_as_grid: {
                SharedPreferences.Editor editor = SettingsHelper.prefs.edit();
                editor.putBoolean("toggle_album_grid", true);
                editor.apply();
                gridMode = true;
                switchLayout(2);
                return true;
            }

            case R.id.menu_sort_by_az:
                // Each sort item stores a MediaStore ORDER BY clause under "album_sort_order", the
                // key AlbumLoader passes as the query's sort order, then reloads; "minyear DESC"
                // puts the newest albums first and "numsongs DESC" the largest.
                settings.putString("album_sort_order", "album_key");
                loadAlbums();
                return true;

            case R.id.menu_sort_by_za:
                settings.putString("album_sort_order", "album_key DESC");
                loadAlbums();
                return true;

            case R.id.menu_sort_by_artist:
                settings.putString("album_sort_order", "artist");
                loadAlbums();
                return true;

            case R.id.menu_sort_by_year:
                settings.putString("album_sort_order", "minyear DESC");
                loadAlbums();
                return true;

            case R.id.menu_sort_by_number_of_songs:
                settings.putString("album_sort_order", "numsongs DESC");
                loadAlbums();
                return true;

            default:

                // Returning false leaves unhandled items to the activity or other fragments.
                return false;



        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Does nothing when getActivity() returns null.
     */
    public final void loadAlbums() {
        if (this.getActivity() != null) {
            new AlbumListFragment.AlbumLoader().execute("");
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items from other sources are cleared before inflating albummenu, so the menu holds only
        // albummenu's items.
        menu.clear();
        this.menu = menu;
        inflater.inflate(R.menu.albummenu, menu);
    }

    /**
     * AsyncTask whose doInBackground runs on a worker thread and whose onPostExecute gets its
     * return value on the main thread.
     */
    public class AlbumLoader extends AsyncTask<String, String, Object> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Object doInBackground(String... s) {

            // When getActivity() is null the query is skipped and the previous cached list is returned.
            if (AlbumListFragment.this.getActivity() != null) {

                Context ctx = AlbumListFragment.this.getActivity();
                ContentResolver resolver = ctx.getContentResolver();
                Uri albumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                // Order matches the Album constructor arguments below: 0 id, 1 name, 2 artist, 3
                // artist_id, 4 numsongs, 5 minyear.
                String[] projection = {"_id", "album", "artist", "artist_id", "numsongs", "minyear"};
                SettingsHelper.init(ctx);
                Cursor cursor = resolver.query(albumUri, projection, null, null,
                        SettingsHelper.prefs.getString("album_sort_order", "album_key"));
                ArrayList<Album> list = new ArrayList<>();
                // A null cursor or no rows leaves the list empty, and that empty list still
                // replaces the cache.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                                cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Replaces the shared cache that onCreateView and switchLayout read.
                MediaUtils.albums = list;

            }


            return MediaUtils.albums;
        }

        @Override
        public void onPostExecute(Object result) {

            // result is the list returned above; an empty one shows the not-found text and leaves
            // the current adapter in place.
            if (((List) result).size() > 0) {

                AlbumListFragment.this.emptyText.setVisibility(View.GONE);
                AlbumListFragment.this.albumAdapter = new AlbumAdapter(MediaUtils.albums, AlbumListFragment.this.context, AlbumListFragment.this.activity);
                AlbumListFragment.this.recyclerView.setAdapter(AlbumListFragment.this.albumAdapter);

            } else {

                AlbumListFragment.this.emptyText.setVisibility(View.VISIBLE);

            }

            // The progress bar is hidden in both cases.
            AlbumListFragment.this.progressBar.setVisibility(View.GONE);

        }

    }


    /**
     * Builds a new adapter from the cached albums, sets the span count (1 for list, 2 for grid)
     * and asks for a new layout; it does not query MediaStore, so rows keep the order of the last
     * load.
     */
    public final void switchLayout(int spanCount) {
        this.albumAdapter = new AlbumAdapter(MediaUtils.albums, this.context, this.activity);

        this.recyclerView.setAdapter(this.albumAdapter);
        this.layoutManager.setSpanCount(spanCount);

        this.layoutManager.requestLayout();
        this.progressBar.setVisibility(View.GONE);

    }
}
