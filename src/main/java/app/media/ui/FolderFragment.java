/*
 * Lists the audio files whose bucket_id matches the one passed in the fragment's arguments.
 * onCreateView reads the id, sets up the toolbar and list, then runs FolderSongsTask on the thread
 * pool. The task queries MediaStore for matching files sorted by title and builds a Song from each
 * row by column position; onPostExecute attaches a FolderAdapter that reports clicks back to this
 * fragment through onItemClick.
 */
package app.media.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FolderAdapter;
import app.listener.ItemClickListener;
import app.model.Song;
import app.settings.SettingsHelper;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

public class FolderFragment extends Fragment implements ItemClickListener {

    public Context context;
    public Activity activity;
    public FolderAdapter folderAdapter;
    public Toolbar toolbar;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    /**
     * Read from the arguments under "bucket_id"; getLong yields 0 when the key is absent.
     */
    public long bucketId;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.folders_fragment, viewGroup, false);
        context = getContext();
        activity = getActivity();
        SettingsHelper.init(context);
        // The fragment must be created with an arguments bundle, or this call throws.
        bucketId = getArguments().getLong("bucket_id");
        toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        toolbar.setTitle("Songs");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Using the thread pool lets this load run alongside other tasks instead of waiting in the
        // default serial queue.
        new FolderSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) activity).getSupportFragmentManager().popBackStack();
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only clicks on the folder row view respond, with a toast.
        if(view.getId() == R.id.relative_folder){
            Toast.makeText(context, "Click on Folder", Toast.LENGTH_SHORT).show();

        }
    }

    public class FolderSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {

        @Override
        public ArrayList<Song> doInBackground(Void... voids) {
            ArrayList<Song> arrayList = new ArrayList<>();
            // The bucket id is a long, so the concatenated selection holds only digits; results
            // are sorted by title.
            Cursor query = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "_id",
                    "title",
                    "artist",
                    "album",
                    "duration",
                    "track",
                    "artist_id",
                    "album_id",
                    "_data",
                    "_size"}, "bucket_id = \"" + bucketId + "\"", null, "title ASC");
            if (query.moveToFirst()) {
                do {
                    // Columns are read by position, so the projection order matters: 0 is _id, 7
                    // album_id, 6 artist_id, 1 title, 2 artist, 3 album, 4 duration, 5 track, 8
                    // _data and 9 _size. Reordering the projection changes which value lands in
                    // which constructor argument.
                    arrayList.add(new Song(
                            query.getLong(0),
                            query.getLong(7),
                            query.getInt(6),
                            query.getString(1),
                            query.getString(2),
                            query.getString(3),
                            query.getInt(4),
                            query.getInt(5),
                            query.getString(8),
                            query.getString(9)));
                } while (query.moveToNext());
            }
            query.close();
            return arrayList;
        }

        @Override
        public void onPostExecute(ArrayList<Song> arrayList) {
            super.onPostExecute(arrayList);
            // When no file matches, the progress bar stays visible and no adapter is attached.
            if (arrayList.size() > 0) {
                progressBar.setVisibility(View.GONE);
                // Passing this fragment as the listener routes item clicks to onItemClick.
                folderAdapter = new FolderAdapter(arrayList, context, getActivity(), FolderFragment.this);
                recyclerView.setAdapter(folderAdapter);

            }
        }
    }

}
