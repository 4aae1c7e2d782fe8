package talvatra;

/**
 * The lines of a document, as read from it at one moment.
 */
public interface LineList extends TextLines {
}
