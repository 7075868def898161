/*
 * Keeps a play history in a SQLite table with one row for each song id, holding the time it was
 * last played. addToHistory writes or overwrites a song's row, and removeFromHistory deletes it.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own database: the play history.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "music.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The song id is the primary key, so a song has at most one row.
        db.execSQL("CREATE TABLE ADD_TO_HISTORY (ADD_TO_HISTORY_SONG_ID TEXT PRIMARY KEY, ADD_TO_HISTORY_DATE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * One row a song, dated by its latest play.
     */
    public void addToHistory(long songId) {
        ContentValues values = new ContentValues();
        values.put("ADD_TO_HISTORY_SONG_ID", String.valueOf(songId));
        // The pattern has a fixed width and uses the US locale, so sorting these strings as text
        // also sorts the plays by time.
        values.put("ADD_TO_HISTORY_DATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        // On a repeated id, CONFLICT_REPLACE removes the old row before inserting. A replayed song
        // gets its date moved forward and the insert does not fail.
        getWritableDatabase().insertWithOnConflict("ADD_TO_HISTORY", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFromHistory(long songId) {
        getWritableDatabase().delete("ADD_TO_HISTORY", "ADD_TO_HISTORY_SONG_ID=?", new String[]{String.valueOf(songId)});
    }
}
