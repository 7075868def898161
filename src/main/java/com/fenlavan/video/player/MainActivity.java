/*
 * Hosts the screens in one container. The album and genre lists from the home bar are swapped in
 * without a back stack entry. History and the detail screens opened through
 * MediaUtils.openFragment are stacked instead. onBackStackChanged shows the home bar and restores
 * the toolbar as action bar only when the stack is empty. On a first start the activity shows the
 * album list and asks for audio read access. If access is granted, it empties the album cache and
 * puts up a new album list.
 */
package com.fenlavan.video.player;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.media.ui.AlbumListFragment;
import app.media.ui.GenreFragment;
import app.media.ui.HistoryFragment;
import app.util.MediaUtils;

/**
 * Home: the album list under the home bar, with the genre list and the history a tap away. Screens
 * with their own toolbar hide the home bar until back brings it back.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    public View homeBar;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets MediaUtils' context and preferences before any fragment is added below.
        MediaUtils.init(this);
        homeBar = findViewById(R.id.home_bar);
        toolbar = findViewById(R.id.toolbar);
        // Run once by hand so the bar matches a back stack restored with the activity, since the
        // listener is only registered afterwards.
        onBackStackChanged();
        findViewById(R.id.btn_albums).setOnClickListener(this);
        findViewById(R.id.btn_genres).setOnClickListener(this);
        findViewById(R.id.btn_history).setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // After a recreation the fragment manager restores the shown screen, and a new list would
        // replace it.
        if (savedInstanceState == null) {
            showList(new AlbumListFragment());
        }
        // From API 33 audio is read under READ_MEDIA_AUDIO and older releases use
        // READ_EXTERNAL_STORAGE. Before API 23 the permission is granted at install, so nothing is
        // asked.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission was asked for; an empty result
        // means the request was cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MediaUtils.albums.clear();
            showList(new AlbumListFragment());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_albums) {
            showList(new AlbumListFragment());
        } else if (view.getId() == R.id.btn_genres) {
            showList(new GenreFragment());
        } else {
            MediaUtils.openFragment(new HistoryFragment(), "HistoryFragment", this);
        }
    }

    public void showList(Fragment fragment) {
        // No back stack entry is added, so switching lists keeps the count at 0 and the home bar
        // in view, and back from here leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            homeBar.setVisibility(View.VISIBLE);
            // The toolbar is set as action bar again each time the stack empties, and the options
            // menu is rebuilt so the home items show.
            setSupportActionBar(toolbar);
            invalidateOptionsMenu();
        } else {
            homeBar.setVisibility(View.GONE);
        }
    }
}
