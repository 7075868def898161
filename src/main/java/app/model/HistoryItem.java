package app.model;

/**
 * Key and value pair; both start null until set.
 */
public class HistoryItem {
    public String key;
    public String value;
}
