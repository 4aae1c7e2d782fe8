/*
 * Supplies the text of a table column that names the source a changed entry was copied from,
 * followed by the copy revision in parentheses. Nothing is shown until setContext has supplied the
 * LogTable whose root URL is used.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ChangeDescriber extends AbstractTextColumn {
    private final PathFormatter pathFormatter;
    private LogTable context;

    public ChangeDescriber(PathFormatter pathFormatter) {
        super(LogStrings.getCopyFromLabel());

        this.pathFormatter = pathFormatter;
    }

    public String describeChange(@NotNull ChangeNode treeNode) {
        RepoUrl copyFrom = treeNode.getCopyFrom();

        if (copyFrom == null) {
            return null;
        }

        LogTable context = this.context;

        if (context == null) {
            return null;
        }

        RepoUrl repositoryUrl = context.getRootUrl();

        // Example: root /repo and copy source /repo/branches/x at revision 12 give the relative
        // form of branches/x then " (12)". A source outside the root is shown through the
        // formatter instead.
        String displayPath = repositoryUrl.isAncestorOf(copyFrom) ? RepositoryPaths.toRelativeString(copyFrom.getRelativePath(repositoryUrl)) : this.pathFormatter.format(copyFrom);

        return displayPath + " (" + treeNode.getRevision() + ")";
    }

    public void setContext(@NotNull LogTable context) {
        this.context = context;
    }

    @Override
    public String getText(@NotNull Object o) {
        return describeChange((ChangeNode) o);
    }
}
