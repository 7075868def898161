package c.k.a;

import android.net.Uri;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for Picasso under its minified name: hands on to Picasso.get() and load(Uri).
 */
public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t d() {
        return new t(Picasso.get());
    }

    public y e(Uri uri) {
        return new y(picasso.load(uri));
    }
}
