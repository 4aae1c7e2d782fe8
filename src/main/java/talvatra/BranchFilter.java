/*
 * Describes one branch location used as a filter, with the repository URL, path, flags and names
 * fixed at construction. The only changeable part is an optional peg revision, settable only from
 * this package, and both the peg path and the label are built from the path plus that peg.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class BranchFilter implements NamedBranch, PegBranch {
    private final RepoUrl revision;
    private final boolean includeChildren;
    private final boolean directoryOnly;
    private final BranchLocation location;
    private final String path;
    private final String label;
    private final String displayName;

    /**
     * Stays null until setPegRevision is called; while it is null, the peg path and the label are
     * the bare path.
     */
    private Long pegRevision;

    public BranchFilter(@NotNull RepoUrl revision, BranchLocation location, @NotNull String path, String label, String displayName, boolean includeChildren, boolean directoryOnly) {
        this.location = location;
        this.path = path;
        this.label = label;
        this.displayName = displayName;
        this.revision = revision;
        this.includeChildren = includeChildren;
        this.directoryOnly = directoryOnly;
    }

    @NotNull
    @Override
    public String getPegPath() {
        // Recomputed on every call, so a later setPegRevision changes what both getPegPath and
        // getLabel return.
        return formatPath(this.path, pegRevision);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public boolean isIncludeChildren() {
        return includeChildren;
    }

    @NotNull
    public String getRevisionString() {
        return revision.getUrlString();
    }

    @Override
    public String toString() {
        return revision.toString();
    }

    @Override
    public String getLabel() {
        // The label is the peg path, not the stored label field, which is reached through
        // getLabel2 instead.
        return getPegPath();
    }

    @Override
    public Long getPegRevision() {
        return pegRevision;
    }

    @Override
    public BranchLocation getLocation() {
        return location;
    }

    public String getLabel2() {
        return label;
    }

    public String getDisplayName() {
        return displayName;
    }

    public RepoUrl getRevision() {
        return revision;
    }

    /**
     * Passing null removes the peg, and the path is then shown without any "@" suffix.
     */
    void setPegRevision(Long pegRevision) {
        this.pegRevision = pegRevision;
    }

    @NotNull
    private static String formatPath(String path, Long pegRevision) {
        // Path "trunk" with peg 120 reads "trunk@120".
        return pegRevision == null ? path : path + "@" + pegRevision;
    }
}
