package talvatra;

/**
 * Compact changed path representation. Leading and trailing slashes are removed.
 * <p>CachedChangedPath is immutable.</p>
 */
public class CachedChangedPath implements PathEntry {
    /**
     * The path without leading and trailing slashes. It is relative to the
     * path of the current log entry.
     */
    private final String relativePath;

    private final ChangeAction action;

    private final String prefix;
    private final NodeType nodeKind;
    private final String copyFromPath;
    private final long copyFromRevision;

    /**
     * Construct a compact changed path instance. Leading and trailing slashes are omitted.
     *
     * @param relativePath Path relative to entry path.
     * @param action Change action.
     * @param nodeKind Type of node.
     * @param copyFromPath Copy source path relative to entry path.
     * @param copyFromRevision Copy source revision.
     * @param prefix The common path of the current log entry.
     */
    public CachedChangedPath(String relativePath, ChangeAction action, NodeType nodeKind, String copyFromPath,
                             long copyFromRevision, String prefix) {
        // prefix + relativePath must form a full path, so a nonempty prefix needs its trailing
        // slash.
        Log2.assertTrue(prefix.length() == 0 || prefix.endsWith("/"), prefix);
        // An empty relative path is only allowed at the root, where the path is the prefix itself.
        Log2.assertTrue(!relativePath.startsWith("/") && (relativePath.length() > 0 || prefix.length() == 0), relativePath);
        Log2.assertTrue(copyFromPath == null || (!copyFromPath.startsWith("/") && ((copyFromPath.length() > 0 || prefix.length() == 0))), copyFromPath);
        this.copyFromPath = copyFromPath;
        this.copyFromRevision = copyFromRevision;
        this.nodeKind = nodeKind;
        this.relativePath = relativePath;
        this.action = action;
        this.prefix = prefix;
    }

    @Override
    public String getPath() {
        return getFullPath();
    }

    @Override
    public ChangeAction getAction() {
        return action;
    }

    @Override
    public NodeType getNodeKind() {
        return nodeKind;
    }

    @Override
    public String getCopyFromPath() {
        return getCopyFromFullPath();
    }

    @Override
    public long getCopyFromRevision() {
        return copyFromRevision;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getFullPath() {
        // For example, prefix "trunk/" and relative path "a.txt" give "trunk/a.txt".
        return prefix + relativePath;
    }

    public String getRawCopyFromPath() {
        return copyFromPath;
    }

    public String getCopyFromFullPath() {
        return copyFromPath != null ? prefix + copyFromPath : null;
    }
}
