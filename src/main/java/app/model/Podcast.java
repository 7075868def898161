/*
 * Mutable record of a podcast's id, title and item count.
 */
package app.model;

public class Podcast {
    public long id;

    public String title;

    public int count;
}
