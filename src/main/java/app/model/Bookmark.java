/*
 * Plain mutable record of a labelled position with integer flags.
 */
package app.model;

public class Bookmark {
    public String label;

    public int flags;

    public long position;
}
