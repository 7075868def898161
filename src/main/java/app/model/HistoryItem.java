package app.model;

/**
 * One history row: the played song's id and the date; both start null until set.
 */
public class HistoryItem {
    public String date;
    public String songId;
}
