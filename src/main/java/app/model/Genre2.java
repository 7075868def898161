/*
 * Immutable genre record. The no-argument constructor fills -1 values and an empty name; the full
 * one takes songCount before sortIndex, the reverse of the field order.
 */
package app.model;

/**
 * Genre2: id, display name, sort index, song count.
 */

public class Genre2 {

    public final long genreId;
    public final String name;
    public final int sortIndex;
    public final int songCount;

    public Genre2() {
        this.genreId = -1;
        this.name = "";
        this.sortIndex = -1;
        this.songCount = -1;
    }

    public Genre2(long genreId, String name, int songCount, int sortIndex) {
        this.genreId = genreId;
        this.name = name;
        this.sortIndex = sortIndex;
        this.songCount = songCount;
    }
}
