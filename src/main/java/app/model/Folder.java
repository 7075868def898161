/*
 * Mutable record of a named folder path, its item count and label.
 */
package app.model;

public class Folder {
    public String name;

    public String path;

    public int itemCount;

    public String displayLabel;
}
