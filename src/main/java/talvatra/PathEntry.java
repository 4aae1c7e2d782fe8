package talvatra;

/**
 * A simple changed path with prefix handling.
 */
public interface PathEntry {
    /**
     * Full path, meaning the common prefix plus the relative part.
     */
    String getPath();

    public ChangeAction getAction();

    NodeType getNodeKind();

    String getCopyFromPath();

    /**
     * Returns whatever value the source gives when no copy-from applies.
     */
    long getCopyFromRevision();
}
