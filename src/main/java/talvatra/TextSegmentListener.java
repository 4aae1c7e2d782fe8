package talvatra;

/**
 * Receives the segments of a parsed wiki text, in text order; offsets index the parsed plain text.
 */
public interface TextSegmentListener {
    /**
     * The text in [start, end) has the given style.
     */
    void onStyle(int start, int end, boolean bold, boolean italic, boolean underline);

    /**
     * The text in [start, end) is a link to the given target.
     */
    void onRange(int start, int end, String tooltip);

    /**
     * A bullet stands at offset; its text starts at textOffset.
     */
    void onBullet(int offset, int textOffset);
}
