package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenlavan.video.player.R;

import java.util.ArrayList;

import app.model.Album;
import app.model.Genre;

/**
 * Shared media state: the album and genre caches, the "preference" file the receivers read and
 * the way screens are shown in the activity.
 */
public class MediaUtils {

    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    public static ArrayList<Album> albums = new ArrayList<>();
    public static ArrayList<Genre> genres = new ArrayList<>();
    public static String prefsTag = "preference";
    public static SharedPreferences preferences;
    public static Context cache;

    public static Uri albumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * Keeps the application context and opens the "preference" file once.
     */
    public static void init(Context context) {
        cache = context.getApplicationContext();
        preferences = cache.getSharedPreferences(prefsTag, Context.MODE_PRIVATE);
    }

    /**
     * Shows the fragment in the activity's container; back returns to the screen before it.
     */
    public static void openFragment(Fragment fragment, String tag, Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Drops an open SearchFragment before another one is shown.
     */
    public static void closeSearch(Activity activity) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (manager.findFragmentByTag("SearchFragment") != null) {
            manager.popBackStack("SearchFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
