package c.f.b.b;

import android.content.Context;

/**
 * Stand-in for a minified library class that holds the Context handed to it.
 */
public class a_2 {
    public static Context a;
}
