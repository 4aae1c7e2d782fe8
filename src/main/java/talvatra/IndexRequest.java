package talvatra;

/**
 * A request to the indexer to refresh the status of a path.
 */
public final class IndexRequest
{
    // Path to refresh.
    private final SvnPath target;

    // If true, the descendants of the target are refreshed as well.
    private final boolean recursive;

    /**
     * Creates a new request to refresh the target
     * and optionally its descendants.
     *
     * @param target    path to refresh
     * @param recursive iff {@code true}, the entire subtree is refreshed
     */
    public IndexRequest(SvnPath target, boolean recursive)
    {
        this.target = target;
        this.recursive = recursive;
    }

    /**
     * Returns a description of this request.
     *
     * @return debugging description
     */
    @Override
    public String toString()
    {
        // Debug text showing the absolute target path and the recursion flag.
        return target.getAbsolutePath() + " (recursive=" + recursive + ")";
    }

    /**
     * Returns the path to refresh.
     *
     * @return basic target
     */
    public SvnPath getTarget()
    {
        return target;
    }

    /**
     * Returns whether the descendants of the target are refreshed as well.
     *
     * @return whether {@code target} should be updated recursively
     */
    public boolean isRecursive()
    {
        return recursive;
    }
}
