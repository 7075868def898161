/*
 * Mutable song record filled from MediaStore rows. The full constructor copies the row values and
 * derives artUri from the album id through MediaUtils.albumArtUri, so only the art URI reflects
 * the album. The no-argument constructor gives empty strings for title, album, path and sort key,
 * leaving artistName, sizeText and artUri null.
 */
package app.model;

import android.net.Uri;

import app.util.MediaUtils;

/**
 * Song: id, title, artist, album, duration, path, size, art URI.
 */

public class Song {

    public long id;
    public long duration;
    public String title;
    public String sortKey = "";
    public String albumName;
    public String artistName;
    public int discNumber;
    public int trackNumber;
    public String path;
    public String sizeText;
    public Uri artUri;

    public Song() {
        this.albumName = "";
        this.sortKey = "";
        this.path = "";
        this.title = "";
    }

    public Song(long id, long albumId, long artistId, String title, String artistName,
                String albumName, int duration, int trackNumber, String path, String sizeText) {
        this.id = id;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.path = path;
        this.artUri = MediaUtils.albumArtUri(albumId);
        this.sizeText = sizeText;
    }

    @Override
    public String toString() {
        // Widgets that display items through toString show the song title.
        return title;
    }
}
