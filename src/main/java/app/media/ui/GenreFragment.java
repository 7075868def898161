/*
 * Shows the device's audio genres as a two-column grid or a single-column list, keeping the choice
 * in preferences under "toggle_gener_grid". onCreate reads that flag and onCreateView picks the
 * span count, then after 50 ms either shows the shared MediaUtils.genres cache or runs
 * GenreLoadTask. The task reads every genre and its members on a background thread, keeps genres
 * that have songs and a nonzero album id, and on the main thread replaces the shared cache and
 * shows the list or the not-found text. The menu switches layout by saving the flag and rebuilding
 * the adapter with a new span count, or opens search.
 */
package app.media.ui;

import android.app.Activity;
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

import app.adapter.GenreAdapter;
import app.decoration.SpacingDecoration;
import app.util.MediaUtils;
import app.model.Genre;
import app.settings.SettingsHelper;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

public class GenreFragment extends Fragment {
    public GenreAdapter genreAdapter;
    public GridLayoutManager gridLayoutManager;
    public ProgressBar progressBar;
    public Context context;
    public Activity activity;
    public RecyclerView recyclerView;
    /**
     * Defaults to true, so a first start shows the grid.
     */
    public boolean isGridMode;
    public Menu menu;
    public TextView emptyText;
    public SettingsHelper prefsHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // init runs first because the next line reads the static SettingsHelper.prefs.
        this.prefsHelper = SettingsHelper.init(getActivity());

        isGridMode = SettingsHelper.prefs.getBoolean("toggle_gener_grid", true);

        this.context = getContext();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Uses the artist layout, with the empty-state text replaced by the genre message.
        View rootView = layoutInflater.inflate(R.layout.artist_fragment, viewGroup, false);
        setHasOptionsMenu(true);
        this.progressBar = rootView.findViewById(R.id.progressbar);
        this.emptyText = rootView.findViewById(R.id.txt_not_found);
        this.emptyText.setText(this.activity.getResources().getString(R.string.gener_not_found));

        this.recyclerView = rootView.findViewById(R.id.artistRecyclerview);
        this.recyclerView.setHasFixedSize(true);

        SpacingDecoration spacingItemDecoration = new SpacingDecoration(getContext(), R.dimen.item_offset);
        recyclerView.addItemDecoration(spacingItemDecoration);

        // Both modes use a GridLayoutManager, with span 2 or 1, so refreshLayout can switch modes
        // by changing the span count alone.
        if (isGridMode) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        }
        recyclerView.setLayoutManager(gridLayoutManager);

        if (getActivity() != null) {
            // Reuse the cached genre list if it has already been loaded
            if (MediaUtils.genres.size() > 0) {
                // With a cached list, it is shown after 50 ms on the main thread without querying
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emptyText.setVisibility(View.GONE);
                       genreAdapter = new GenreAdapter(MediaUtils.genres, context, activity);
                        recyclerView.setAdapter(genreAdapter);
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 50);
            } else {
                // With no cached list, the load task starts after the same 50 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new GenreLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    }
                }, 50);
            }

        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_search) {
            MediaUtils.closeSearch(activity);
            MediaUtils.openFragment(new SearchFragment(), "SearchFragment", activity);
            return true;
        }

        // Grid saves true and rebuilds with span 2; the list branch below does the same with false
        // and span 1.
        if (itemId == R.id.menu_show_as_grid) {
            SharedPreferences.Editor editor = SettingsHelper.prefs.edit();
            editor.putBoolean("toggle_gener_grid", true);
            editor.apply();
            isGridMode = true;
            refreshLayout(2);
            return true;
        }

        // Items other than search, grid and list return false so other handlers may take them.
        if (itemId != R.id.menu_show_as_list) {
            return false;
        }
        SharedPreferences.Editor editor = SettingsHelper.prefs.edit();
        editor.putBoolean("toggle_gener_grid", false);
        editor.apply();
        isGridMode = false;
        refreshLayout(1);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        this.menu = menu;
        menuInflater.inflate(R.menu.genermenu, menu);
    }

    /**
     * Rebuilds the adapter from the shared cache and applies the new span. If loading has not
     * finished, the cache may be empty, so this attaches an empty adapter and hides the progress
     * bar until onPostExecute replaces the adapter.
     */
    public final void refreshLayout(int spanCount) {
        this.genreAdapter = new GenreAdapter(MediaUtils.genres, this.context, this.activity);
        this.recyclerView.setAdapter(this.genreAdapter);
        this.gridLayoutManager.setSpanCount(spanCount);
        this.gridLayoutManager.requestLayout();
        this.progressBar.setVisibility(View.GONE);
    }

    public class GenreLoadTask extends AsyncTask<Void, Void, ArrayList<Genre>> {

        @Override
        public ArrayList<Genre> doInBackground(Void... params) {
            ArrayList<Genre> genres = new ArrayList<>();
            // Reads every genre's name and id; the id is parsed from its text form below.
            Cursor query = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"name", "_id"}, null, null, "");
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        do {
                            Genre genre = new Genre();
                            genre.name = query.getString(query.getColumnIndexOrThrow("name"));
                            // The genre _id is parsed from text. Below, albumId holds the first
                            // member's album_id.
                            genre.genreId = Long.parseLong(query.getString(query.getColumnIndexOrThrow("_id")));
                            // One extra members query per genre, so N genres cost N+1 queries.
                            Cursor members = context.getContentResolver().query(MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(query.getString(query.getColumnIndexOrThrow("_id")))), new String[]{"title", "_data", "duration", "_id", "album", "artist", "album_id"}, null, null, null);
                            long foundAlbumId = 0;
                            int count = 0;
                            // Only the first member's album_id is read, while the count covers all
                            // members; a genre with 12 members whose first row has album_id 5 gets
                            // albumId 5, art for 5 and songCount 12.
                            if (members != null && members.moveToFirst()) {
                                long albumId = members.getLong(members.getColumnIndex("album_id"));
                                Uri artUri = MediaUtils.albumArtUri(albumId);
                                foundAlbumId = albumId;
                                count = members.getCount();
                                genre.artUri = artUri;
                                genre.albumId = albumId;
                                genre.songCount = count;
                            }
                            // The members cursor is closed whether or not it had rows.
                            if (members != null) {
                                members.close();
                            }

                            // Only genres that have songs are listed
                            if (foundAlbumId != 0 && count > 0) {
                                // Collects into this task's own list, which replaces the shared
                                // cache on the main thread when the task ends.
                                genres.add(genre);
                            }
                        } while (query.moveToNext());
                    }
                    query.close();
                } catch (Throwable throwable) {
                    // On any error the genre cursor is closed before the error is rethrown.
                    query.close();
                    throw throwable;
                }
            }
            if (query != null) {
                query.close();
            }
            return genres;
        }

        @Override
        public void onPostExecute(ArrayList<Genre> arrayList) {
            super.onPostExecute(arrayList);
            // The cache is replaced even by an empty list, so the next onCreateView finds it empty
            // and loads again.
            MediaUtils.genres = arrayList;
            // An empty result shows the not-found text instead of an adapter.
            if (arrayList.size() > 0) {
                GenreFragment.this.emptyText.setVisibility(View.GONE);
                GenreFragment.this.genreAdapter = new GenreAdapter(MediaUtils.genres, GenreFragment.this.context, GenreFragment.this.activity);
                GenreFragment.this.recyclerView.setAdapter(GenreFragment.this.genreAdapter);
            } else {
                GenreFragment.this.emptyText.setVisibility(View.VISIBLE);
            }
            // The progress bar is hidden whether or not any genre was found.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
