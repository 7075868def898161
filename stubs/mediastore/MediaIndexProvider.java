package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the device's media index (MediaStore, authority "media"), which Robolectric does not
 * have: a ContentProvider over in-memory SQLite rows that its caller inserts. Audio rows go to
 * external/audio/media, genres to external/audio/genres, genre members (audio_id) to
 * external/audio/genres/#/members; albums are grouped from the audio rows. Queries run the caller's
 * projection, selection and sort order as SQL.
 */
public class MediaIndexProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String[] TABLES = {"files", "albums", "genres", "members"};

    static {
        MATCHER.addURI("media", "external/audio/media", 0);
        MATCHER.addURI("media", "external/audio/albums", 1);
        MATCHER.addURI("media", "external/audio/genres", 2);
        MATCHER.addURI("media", "external/audio/genres/#/members", 3);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, duration INTEGER, track INTEGER, year INTEGER, _data TEXT,"
                + " _size INTEGER, bucket_id INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE VIEW audio AS SELECT *, lower(title) AS title_key, lower(album) AS album_key FROM files");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id,"
                + " count(*) AS numsongs, min(year) AS minyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE members (genre_id INTEGER, audio_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        String table = match == 0 ? "audio" : TABLES[match];
        if (match == 3) {
            table = "audio JOIN members ON audio._id = members.audio_id";
            selection = DatabaseUtils.concatenateWhere(selection, "members.genre_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(3)});
        }
        return db.query(table, projection, selection, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? null : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (match == 3) {
            values.put("genre_id", uri.getPathSegments().get(3));
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(TABLES[match], null, values));
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /**
     * Deletes nothing and returns 0 whatever the URI or selection, while the device's media
     * provider removes the matching rows and returns their count.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Changes nothing and returns 0, unlike the media provider, which updates the matching rows
     * and returns how many changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
