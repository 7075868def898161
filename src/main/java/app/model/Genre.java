package app.model;

import android.net.Uri;

public class Genre {
    public String name;

    public Uri artUri;

    public int songCount;
    /**
     * The dates are boxed Longs, so they stay null until set, unlike songCount.
     */
    public Long dateAdded;
    public Long dateModified;
}
