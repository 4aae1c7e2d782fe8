/*
 * Brings working copy files in line with their change sets through the Subversion client and keeps
 * the change set item lists in step. notifyChanged matches a set of items against all roots,
 * relocates or reverts the matching versioned files, and reverts the rest. processChanges walks
 * one subtree with MoveDetector, applies the relocations and reverts it gathered, then rewrites
 * every change set's items. Both call checkNotSwtThread first and hold the store's second lock
 * throughout. processChanges also takes getLock for the walk and for the item update, but not for
 * the client calls.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtThreads;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;

public final class WorkingCopyRefresher
{
    public WorkingCopyRefresher(final ChangeSetStoreProvider clientContext, final RootProvider roots)
    {
        this.clientContext = clientContext;
        rootSource = roots;
    }

    /**
     * Relocates the versioned files of the matching items to the given URL, or reverts them if no URL is given.
     * Items of the given set that do not match are reverted.
     *
     * @param root0  the URL to relocate to, or null to revert
     * @param roots0 the items to check
     * @return the matching items
     */
    public Set notifyChanged(@Nullable final String root0, final Set roots0, final boolean recurse, final Context clientContext0, final ChangeMatcher roots0Filter) throws ClientException
    {
        SwtThreads.checkNotSwtThread();

        final Set rootsClone;

        synchronized (Log2.requireNonNull(clientContext.getChangeSetStore()).getSecondLock())
        {
            // Matching means found in a repository walk and, with recurse, not reported locked by
            // the filter.
            rootsClone = collectMatching(roots0, recurse, roots0Filter);

            final Set files = new HashSet();
            for (final Iterator i = rootsClone.iterator(); i.hasNext();)
            {
                final LocalRoot item = (LocalRoot) i.next();
                final File file = item.getFile();
                // Only versioned matches are relocated or reverted; unversioned ones are still
                // returned.
                if (FileLocator.isVersioned(file, clientContext0))
                {
                    files.add(file);
                }
            }

            final Set uncommittableFiles = new HashSet();
            for (final Iterator i = roots0.iterator(); i.hasNext();)
            {
                final LocalRoot item = (LocalRoot) i.next();
                // Items that did not match are reverted whether versioned or not.
                if (!rootsClone.contains(item))
                {
                    uncommittableFiles.add(item.getFile());
                }
            }

            final SvnClientAdapter svnClient = clientContext0.getClient();
            // An empty set skips the client call entirely.
            if (files.size() >= 1)
            {
                if (root0 != null)
                {
                    // Depth EMPTY limits each call to the listed files themselves.
                    svnClient.relocateSet(files, root0, Depth3.EMPTY, null);
                } else
                {
                    svnClient.revertAll(files, Depth3.EMPTY, (List) null);
                }
            }

            if (uncommittableFiles.size() >= 1)
            {
                // Revert files of removed items:
                svnClient.revertAll(uncommittableFiles, Depth3.EMPTY, (List) null);
            }
        }

        // The matched items are returned even when no client call was made.
        return rootsClone;
    }

    /**
     * Relocates or reverts the items of the given working copy subtree whose URL changed and updates the
     * items of all change sets accordingly.
     *
     * @param repository the working copy subtree to process
     */
    public void processChanges(final NodeContext repository, final ChangeSetStore changeSetStore, final Set changeResults, final ChangeMatcher roots0Filter, final Context clientContext0) throws SubversionException
    {
        SwtThreads.checkNotSwtThread();
        final VcsModel2 repositoryRoot = repository.getRepository();
        final FileStatus status = (FileStatus) Log2.requireNonNull(repository.getStatus());

        synchronized (changeSetStore.getSecondLock())
        {
            // Maps each path, relative to the subtree's root file, to the URL label of its change
            // group.
            final Map url2targets = buildPathMap(repositoryRoot.resolveFile(repository.getPath()), clientContext0);

            final PathMultimap relocations = PathMultimap.create();
            final Set revertTargets = new LinkedHashSet();
            final Set accula = new HashSet();
            final Set accilized = new HashSet();
            final PathMultimap additions = PathMultimap.create();

            synchronized (changeSetStore.getLock())
            {
                // Argument order sets the roles: accula collects touched items, accilized resolved
                // ones, changeResults the known items, relocations files per change set message,
                // revertTargets files to revert, and additions items per target change set.
                repositoryRoot.visit(RepositoryPath.root, new MoveDetector(this, accula, repository, status, changeSetStore, roots0Filter, accilized, url2targets, changeResults, relocations, revertTargets, additions));
            }

            // The client calls run outside getLock but still under the second lock.
            if (!relocations.isEmpty() || !revertTargets.isEmpty())
            {
                final SvnClientAdapter client = clientContext0.getClient();

                if (!relocations.isEmpty())
                {
                    for (final Iterator i = relocations.keys().iterator(); i.hasNext();)
                    {
                        // Each key is a change set message that MoveDetector recorded, and it is
                        // passed as the target URL.
                        final String url = (String) i.next();
                        client.relocateSet(relocations.valuesFor(url), url, Depth3.EMPTY, null);
                    }
                }

                if (!revertTargets.isEmpty())
                {
                    // LinkedHashSet keeps the revert targets in the order the walk found them.
                    client.revertAll(revertTargets, Depth3.EMPTY, (List) null);
                }
            }

            synchronized (changeSetStore.getLock())
            {
                // Update the items of all change sets:
                final LocalRoot rootItem = repositoryRoot.findNode(RepositoryPath.root).getEntry();
                for (final Iterator i = changeSetStore.getChangeSets().iterator(); i.hasNext();)
                {
                    final ChangeSet changeSet = (ChangeSet) i.next();
                    final Set newItems = new HashSet();
                    for (final Iterator j = changeSet.getItems().iterator(); j.hasNext();)
                    {
                        // An item survives if the walk touched it or if its canonical root differs
                        // from this repository's root entry. Untouched items of this working copy
                        // are dropped.
                        final LocalRoot item = (LocalRoot) j.next();

                        // Keep items seen during the walk:
                        if (accula.contains(item))
                        {
                            newItems.add(item);
                        } else if (!LocalRoot.canonicalOf(item).equals(rootItem))
                        {
                            // Keep items of other working copies:
                            newItems.add(item);
                        }
                    }

                    // Add all items assigned to this change set during the walk:
                    newItems.addAll(additions.valuesFor(changeSet));
                    // Drop the resolved items:
                    newItems.removeAll(accilized);
                    // Resolved items are removed after the additions, so a resolved item is
                    // dropped even if the walk also assigned it to this set.
                    changeSet.setItems(newItems);
                }
            }
        }
    }

    // --- The remaining methods are private. ---

    /**
     * Collects the items of the given set found while walking all known repositories.
     */
    private Set collectMatching(final Set roots0, final boolean recurse, final ChangeMatcher roots0Filter)
    {
        final HashSet topAdded = new HashSet();

        for (final Iterator i = rootSource.getRoots().iterator(); i.hasNext();)
        {
            final LocalModel repository = (LocalModel) i.next();
            // All roots share one topAdded set, so an item found under several roots counts once.
            repository.getModel().visit(RepositoryPath.root, new PathFilterVisitor(roots0, recurse, roots0Filter, topAdded));
        }

        return topAdded;
    }

    // --- Builders ---

    private static Map buildPathMap(@NotNull final File rootUrl, @NotNull final SvnSessionFactory clientProvider)
    {
        // Uses a fresh default client rather than the client of the caller's context.
        final SvnClientAdapter svnClient = clientProvider.createDefault();

        final Map rev2result = new HashMap();

        for (final Iterator i = svnClient.getChangeMap(rootUrl).values().iterator(); i.hasNext();)
        {
            final PathGroup entry = (PathGroup) i.next();
            // Groups without a label are skipped. If a file appears in several groups, the last
            // one visited wins.
            if (entry.getLabel() != null)
            {
                final String url = entry.getLabel();
                for (final Iterator j = entry.getFiles().iterator(); j.hasNext();)
                {
                    final File file = (File) j.next();
                    // Keys are paths relative to rootUrl.
                    rev2result.put(RepositoryPaths.relativize(rootUrl, file), url);
                }
            }
        }

        return rev2result;
    }

    private final ChangeSetStoreProvider clientContext;
    private final RootProvider rootSource;
}
