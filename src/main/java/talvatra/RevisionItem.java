package talvatra;

/**
 * A revision that can be picked in a view.
 */
public interface RevisionItem extends RevisionMetadata {
}
