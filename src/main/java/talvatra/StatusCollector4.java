/*
 * Runs Subversion status over a list of target items and returns the conflicts a
 * CaseSensitiveRenamer gathers from the status callback. collect picks one of two walks. For a
 * settings reload, each target is statused directly. Otherwise the targets are grouped by working
 * copy root, each root gets the requested scopes plus their parent directories at depth
 * IMMEDIATES, and one status call runs per scope. The fields are set once in the constructor, and
 * every call includes unchanged entries.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.callback.StatusCallback;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

public class StatusCollector4
{
    private static final Logger2 log = Loggers.getLogger("talvatra.file.caseChangeChecker");

    public StatusCollector4(final Context context, final NodeFactory notify, final List targets, final Depth3 depth)
    {
        this.context = context;
        this.notifier = notify;
        this.targets = targets;
        this.depth = depth;
        includeUnchanged = true;
    }

    public final List collect(final CallbackFactory callbackFactory, final boolean forSettingsReload)
    {
        // The renamer receives every status through the callback, so it must exist before the walk
        // starts. It is read only after the walk finishes.
        final CaseSensitiveRenamer renamer = new CaseSensitiveRenamer();
        final StatusCallback adapter = callbackFactory.createCallback(renamer, notifier);

        if (forSettingsReload)
        {
            walkTargets(adapter);
        } else
        {
            statusPerRoot(adapter);
        }

        // Copied into a new list, so the caller does not hold the renamer's own collection.
        return new ArrayList(renamer.getConflicts());
    }

    /**
     * Statuses all targets, choosing the correct recursion mode.
     */
    private void walkTargets(final StatusCallback adapter)
    {
        final SvnClientAdapter client = context.getClient();

        for (final Iterator i = targets.iterator(); i.hasNext();)
        {
            final LocalRoot item = (LocalRoot) i.next();

            // A target that is not an existing directory, such as a file, is statused alone. A
            // directory is skipped entirely when the requested depth is EMPTY.
            if (item.getFile().isDirectory())
            {
                if (depth != Depth3.EMPTY)
                {
                    statusOne(client, item, depth, adapter);
                }
            } else
            {
                statusOne(client, item, Depth3.EMPTY, adapter);
            }
        }
    }

    /**
     * Lombok rethrows checked exceptions undeclared, so one failing target ends the loop in
     * walkTargets. statusPerRoot, by contrast, logs and carries on.
     */
    @SneakyThrows
    private void statusOne(final SvnClientAdapter client, final LocalRoot item, final Depth3 depth, final StatusCallback adapter)
    {
        client.status(item, depth, false, false, false, includeUnchanged, null, adapter);
    }

    /**
     * Collects statuses per working copy root, including the parents of the requested paths.
     */
    private void statusPerRoot(final StatusCallback adapter)
    {
        final SvnClientAdapter client = context.getClient();

        for (final Iterator i = groupByRoot(client, targets, depth).iterator(); i.hasNext();)
        {
            final RootPaths contents = (RootPaths) i.next();

            // withParents also statuses the ancestors of each requested path, one level deep.
            for (final Iterator j = withParents(contents.paths).toList().iterator(); j.hasNext();)
            {
                final PathScope path = (PathScope) j.next();
                // The scope's repository path is resolved against the root directory to get the
                // file passed to status.
                final File file = new File(contents.workingCopyRoot, path.getPath().getPath());

                try
                {
                    client.status(file, path.getDepth(), false, false, false, includeUnchanged, null, adapter);
                } catch (final SubversionException e)
                {
                    // A failed status of one scope is logged, and the remaining scopes and roots
                    // still run.
                    log.logError(e.getMessage(), e);
                }
            }
        }
    }

    // --- Grouping ---

    /**
     * Groups the specified items by their working copy roots.
     *
     * @param roots the items to group by their working copy roots
     * @return the paths per working copy root, sorted by working copy root
     */
    private static List groupByRoot(final SvnClientAdapter client, final Collection roots, final Depth3 depth)
    {
        final List result = new ArrayList();

        // rootPaths maps each root LocalRoot to the items below it, each carrying its path
        // relative to that root.
        final PathMultimap rootPaths = groupPaths(client, roots);

        // Sorting the roots makes the returned list follow LocalRootComparator order, whatever the
        // input order.
        for (final Iterator i = CollectionUtils.sortedCopy(rootPaths.keys(), LocalRootComparator.INSTANCE).iterator(); i.hasNext();)
        {
            final LocalRoot workingCopyRoot = (LocalRoot) i.next();
            // The repository paths below this root with the requested depth:
            final PathScopeSet repositoryRoots = toPathTree(rootPaths.valuesFor(workingCopyRoot), depth);
            result.add(new RootPaths(workingCopyRoot.getFile(), repositoryRoots));
        }

        return result;
    }

    private static PathMultimap groupPaths(final SvnClientAdapter client, final Collection paths)
    {
        // Caches one LocalRoot per root path string, so all items of a root land under the same
        // key object.
        final Map workingCopyRoot2File = new HashMap();

        final PathMultimap rootPaths = PathMultimap.create();

        for (final Iterator i = paths.iterator(); i.hasNext();)
        {
            final LocalRoot path = (LocalRoot) i.next();

            final String wcRootPath = resolveRoot(client, path);
            // The item's normalized path is expressed relative to its root directory.
            final RepositoryPath svnPath = relativePath(wcRootPath, PathNormalizer.toNormalizedPath(path.getFile()));

            LocalRoot rootItem = (LocalRoot) workingCopyRoot2File.get(wcRootPath);
            if (rootItem == null)
            {
                rootItem = wrapFile(new File(wcRootPath));
                workingCopyRoot2File.put(wcRootPath, rootItem);
            }
            rootPaths.put(rootItem, LocalRoot.withRepoPath(rootItem, svnPath));
        }

        return rootPaths;
    }

    private static RepositoryPath relativePath(final String wcRootPath, final String pathValue)
    {
        return RepositoryPaths.relativize(new File(wcRootPath), new File(pathValue));
    }

    private static String resolveRoot(final SvnClientAdapter client, final LocalRoot path0)
    {
        // The canonical item is used only for the parent test; the client lookup uses the item's
        // own file.
        final LocalRoot canonicalPath = LocalRoot.canonicalOf(path0);
        // For a parent-less path, the canonical file itself serves as the root key; a file with
        // a parent is resolved through the client.
        if (canonicalPath.getFile().getParentFile() == null)
        {
            return PathNormalizer.toNormalizedPath(canonicalPath.getFile());
        }

        // Has a parent: resolve the file through the client:
        return PathNormalizer.toNormalizedPath(FileLocator.resolve(path0.getFile(), client));
    }

    private static LocalRoot wrapFile(final File file)
    {
        // The wrapper uses RepositoryPath.root, so it denotes the root directory itself.
        final RepoRoot reference = new RepoRoot(file, null);
        return new LocalRoot(RepositoryPath.root, reference);
    }

    private static PathScopeSet toPathTree(@NotNull final Set roots, @NotNull final Depth3 requestedDepth)
    {
        final PathScopeSet result = new PathScopeSet();

        // Add all relevant repository paths:
        for (final Iterator i = roots.iterator(); i.hasNext();)
        {
            final LocalRoot path = (LocalRoot) i.next();
            // Every item of a root gets the same requested depth.
            result.add(path.getRepoPath(), requestedDepth);
        }

        return result;
    }

    private static PathScopeSet withParents(@NotNull final PathScopeSet paths)
    {
        final PathScopeSet copy = new PathScopeSet();

        // Add all relevant repository paths:
        for (final Iterator i = paths.getScopes().iterator(); i.hasNext();)
        {
            final PathScope path = (PathScope) i.next();
            // Example: scopes a/b/c then a/b/d add a/b and a at IMMEDIATES once, and go further up
            // until getParent gives null. The second ancestor walk stops at a/b, which is already
            // present.
            copy.addScope(path);
            // Add the parents not yet covered:
            for (RepositoryPath parent = path.getPath().getParent(); parent != null && !copy.contains(parent); parent = parent.getParent())
            {
                copy.add(parent, Depth3.IMMEDIATES);
            }
        }

        return copy;
    }

    // --- Data ---

    private final Context context;
    private final NodeFactory notifier;
    private final List targets;
    private final Depth3 depth;
    private final boolean includeUnchanged;
}
