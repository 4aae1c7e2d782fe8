/*
 * Turns the summary callbacks of a Subversion diff into a tree of DirNode and FileNode entries,
 * each carrying a ComparisonNode with matching left and right URLs and revisions. The constructor
 * creates the root for the two compared locations. onSummary skips entries with no change, finds
 * or creates the node for the path, creates any missing parent directories, and records the node's
 * state. Directories are cached by path in nodeCache, while files are found by scanning their
 * parent's file list. When the diff is done, getRootNode returns the built tree.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.DiffSummary;
import org.apache.subversion.javahl.DiffSummary.DiffKind;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.DiffSummaryCallback;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.NotNull;

class DiffSummaryHandler implements DiffSummaryCallback
{
    private final DirNode rootNode;
    // A RepositoryPath -> DirNode map for node lookups.
    private final Map nodeCache;
    private final CopyFrom leftSide;
    private final CopyFrom rightSide;

    public DiffSummaryHandler(@NotNull final CopyFrom leftSide,
                              @NotNull final CopyFrom rightSide)
    {
        this.leftSide = leftSide;
        this.rightSide = rightSide;
        this.rootNode = DirNode.createRoot();
        this.nodeCache = new HashMap();
        final ComparisonNode data = new ComparisonNode(leftSide, rightSide);

        this.rootNode.setData(data);
        // The root is cached under its own path so that the parent walk in getOrCreateDirNode
        // always ends there.
        this.nodeCache.put(this.rootNode.getPath(), this.rootNode);
    }

    @SuppressWarnings("unchecked")
    public void onSummary(final DiffSummary summary)
    {
        final DiffKind summaryKind = summary.getDiffKind();
        final boolean propertiesChanged = summary.propsChanged();
        final ChangeStatus state = ChangeStatus.fromDiffKind(summaryKind, propertiesChanged);

        // An entry is skipped only when the kind is unchanged and properties did not change, so a
        // property-only change still produces a node.
        if ((state == ChangeStatus.unchanged) && !propertiesChanged)
        {
            return;
        }

        try
        {
            final RepositoryPath repositoryPath = RepositoryPath.fromString(summary.getPath());
            // Each side's URL is joined with the summary's relative path, and each side keeps its
            // own revision.
            final CopyFrom leftSideInfo = new CopyFrom(leftSide.getUrl().withMergedPath(repositoryPath), leftSide.getRevision());
            final CopyFrom rightSideInfo = new CopyFrom(rightSide.getUrl().withMergedPath(repositoryPath), rightSide.getRevision());

            final ComparisonNode node;
            // Every node kind other than dir is treated as a file.
            if (summary.getNodeKind() == NodeKind.dir)
            {
                final DirNode directoryTreeNode = getOrCreateDirNode(repositoryPath, leftSideInfo, rightSideInfo);
                node = (ComparisonNode) directoryTreeNode.getData();
            }
            else
            {
                final FileNode fileTreeNode = getOrCreateFileNode(RepositoryPath.fromString(repositoryPath.getPath()), leftSideInfo, rightSideInfo);
                node = (ComparisonNode) fileTreeNode.getData();
            }

            node.setState(state);
            // previousState is the status from the diff kind alone, with property changes ignored.
            node.setPreviousState(ChangeStatus.fromDiffKind(summaryKind, false));
            node.setPropsChanged(propertiesChanged);
        }
        catch (SubversionException e)
        {
            // onSummary has no throws clause and an override cannot add checked exceptions, so the
            // SubversionException is wrapped in SubversionFailure.
            throw new SubversionFailure(e);
        }
    }

    public DirNode getRootNode()
    {
        return rootNode;
    }

    @NotNull
    private DirNode getOrCreateDirNode(@NotNull final RepositoryPath repositoryPath,
                                       @NotNull final CopyFrom leftSide,
                                       @NotNull final CopyFrom rightSide)
    {
        DirNode node = (DirNode)nodeCache.get( repositoryPath);
        if (node != null)
        {
            return node;
        }

        // On a cache miss the method recurses on the parent path with both URLs shortened by one
        // level. For a new path "a/b", the recursion creates "a" under the cached root and then
        // "b" under "a", caching each new node.
        final DirNode parentNode = getOrCreateDirNode(repositoryPath.getParent(), getParentSide(leftSide), getParentSide(rightSide));
        node = DirNode.createChild(parentNode, repositoryPath);
        final ComparisonNode data = new ComparisonNode(leftSide, rightSide);
        node.setData(data);
        nodeCache.put(repositoryPath, node);
        return node;
    }

    @NotNull
    private FileNode getOrCreateFileNode(@NotNull final RepositoryPath repositoryPath,
                                         @NotNull final CopyFrom leftSide,
                                         @NotNull final CopyFrom rightSide)
    {
        // Files are not cached, so the parent's file list is scanned; a repeated path returns the
        // node that already exists instead of making a second one.
        final DirNode parentNode = getOrCreateDirNode(repositoryPath.getParent(), getParentSide(leftSide), getParentSide(rightSide));
        for (final FileNode fileNode : (List<FileNode>) parentNode.getFiles())
        {
            if (fileNode.getPath().equals(repositoryPath))
            {
                return fileNode;
            }
        }

        final FileNode node = FileNode.create(parentNode, repositoryPath);
        final ComparisonNode data = new ComparisonNode(leftSide, rightSide);
        node.setData(data);

        return node;
    }

    @SuppressWarnings("ConstantConditions")
    private static CopyFrom getParentSide(@NotNull final CopyFrom info)
    {
        // When a URL has no parent, that side becomes null.
        final RepoUrl repoUrl = info.getUrl().getParent();
        if (repoUrl == null)
        {
            return null;
        }

        return new CopyFrom(repoUrl, info.getRevision());
    }
}
