/*
 * Immutable album record built from a MediaStore albums row. The full constructor keeps id, name,
 * artist and song count and derives artUri from the id through MediaUtils.albumArtUri; the
 * no-argument one gives -1 for the id and count, empty strings and a null art URI.
 */
package app.model;

import android.net.Uri;

import app.util.MediaUtils;

/**
 * Album: album id, name, artist, num tracks, art URI.
 */

public class Album {

    public final long albumId;
    public final String albumName;
    public final String artistName;
    public final int numSongs;
    public final Uri artUri;

    public Album() {
        this.albumId = -1;
        this.albumName = "";
        this.artistName = "";
        this.numSongs = -1;
        this.artUri = null;
    }

    public Album(long albumId, String albumName, String artistName, long artistId, int numSongs, int year) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.numSongs = numSongs;
        this.artUri = MediaUtils.albumArtUri(albumId);
    }
}
