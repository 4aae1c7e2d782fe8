/*
 * Shows and sorts by the branch that a status entry's repository URL falls in, as resolved through
 * the injected path matcher. findConflict walks from URL to layout to matcher to location, and
 * both format and compare rely on it. The untyped toText and compareObjects entry points cast to
 * StatusEntry2 and delegate.
 */
package talvatra;

public final class ConflictColumn extends AbstractMergeInfoRenderer
{
    private final PathMatcher conflicts;

    public ConflictColumn(PathMatcher conflicts)
    {
        super(ColumnLabels.branch());
        this.conflicts = conflicts;
    }

    public int compare(StatusEntry2 a, StatusEntry2 b, boolean ascending)
    {
        if (a == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (b == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final BranchLocation aa = findConflict(a, conflicts);
        final BranchLocation bb = findConflict(b, conflicts);
        // Entries with no branch location go after located ones. These early returns skip orient,
        // so such entries stay last in both ascending and descending order.
        if (aa == null)
        {
            if (bb == null)
            {
                return 0;
            }
            return 1;
        }
        if (bb == null)
        {
            return -1;
        }
        // Two located entries are ordered by branch name alone. orient then keeps or flips the
        // result according to the direction.
        final int result = Comparators.compareValues(aa.getBranchName(), bb.getBranchName());
        return Comparators.orient(result, ascending);
    }

    public String format(StatusEntry2 entry)
    {
        if (entry == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final BranchLocation location = findConflict(entry, conflicts);
        if (location == null)
        {
            return null;
        }
        return BranchLocation.describeLocation(location);
    }

    /**
     * Returns null as soon as any link is missing: no repository URL, no layout for it, or a
     * layout without a matcher. Only a complete chain reaches locate.
     */
    private static BranchLocation findConflict(StatusEntry2 entry, PathMatcher conflicts)
    {
        final RepoUrl reposUrl = entry.getReposUrl();
        if (reposUrl == null)
        {
            return null;
        }
        final TagBranchLayout layout = conflicts.findLayout(reposUrl, true);
        if (layout == null)
        {
            return null;
        }
        final BranchLayout branchLayout = layout.getMatcher();
        if (branchLayout == null)
        {
            return null;
        }
        return branchLayout.locate(reposUrl);
    }

    @Override
    public String toText(Object node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A node that is not a StatusEntry2 fails here with ClassCastException, and so does the
        // cast in compareObjects.
        return format((StatusEntry2) node);
    }

    @Override
    public int compareObjects(Object a, Object b, boolean ascending)
    {
        if (a == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (b == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return compare((StatusEntry2) a, (StatusEntry2) b, ascending);
    }
}
