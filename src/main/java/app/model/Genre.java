package app.model;

import android.net.Uri;

public class Genre {
    public String name;

    public Uri artUri;

    public int songCount;
    /**
     * The ids are boxed Longs, so they stay null until set, unlike songCount. albumId is the album
     * of the genre's first song.
     */
    public Long albumId;
    public Long genreId;
}
