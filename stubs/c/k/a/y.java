package c.k.a;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/**
 * Stand-in for Picasso's RequestCreator under its minified name: placeholder, error and into.
 */
public class y {

    private final RequestCreator request;

    y(RequestCreator request) {
        this.request = request;
    }

    public y e(int placeholderRes) {
        request.placeholder(placeholderRes);
        return this;
    }

    public y b(int errorRes) {
        request.error(errorRes);
        return this;
    }

    public void d(ImageView target, Callback callback) {
        request.into(target, callback);
    }
}
