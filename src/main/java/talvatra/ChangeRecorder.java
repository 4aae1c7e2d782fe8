/*
 * Collects rescan requests as path scopes, one PathScopeSet per canonical working copy root. Each
 * RescanListener callback adds one PathScope with the item's repository path and a depth. Every
 * read or write goes through entryFor, which creates a root's set on first use.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records the changed paths per working copy root.
 */
public final class ChangeRecorder implements RescanListener
{
    /**
     * The returned listener turns client notifications into calls on the given recorder, which
     * need not be a ChangeRecorder.
     */
    public static ClientNotifyListener createNotifier(final RescanListener recorder, final NodeFactory resolver, final ClientContext2 options)
    {
        return new NotifyHandler(recorder, resolver, options);
    }

    @Override
    public void markInfinite(LocalRoot item)
    {
        // Items given here are rescanned fully; items given to markImmediates only one level deep.
        entryFor(item).addScope(new PathScope(item.getRepoPath(), Depth3.INFINITY));
    }

    @Override
    public void markImmediates(LocalRoot item)
    {
        entryFor(item).addScope(new PathScope(item.getRepoPath(), Depth3.IMMEDIATES));
    }

    @Override
    public void markWithDepth(LocalRoot item, Depth3 depth3)
    {
        entryFor(item).addScope(new PathScope(item.getRepoPath(), depth3));
    }

    @Override
    public String toString()
    {
        return changesByPath.toString();
    }

    public boolean isEmpty()
    {
        return changesByPath.isEmpty();
    }

    public Set paths()
    {
        // Returns a copy of the key set, so the caller can change it without touching this
        // recorder.
        return new HashSet(changesByPath.keySet());
    }

    public List entriesFor(final LocalRoot item)
    {
        // A bit of defensive programming:
        if (!item.hasWorkingCopyPath())
        {
            throw new BugException(item.getPathString() + "\t" + item.getRepoPath());
        }
        // Asking for a root that was never marked still creates and stores an empty entry for it,
        // so the root then shows up in paths and isEmpty turns false.
        return entryFor(item).toList();
    }

    public void mergeFrom(final ChangeRecorder watchList)
    {
        for (final Iterator i = watchList.changesByPath.keySet().iterator(); i.hasNext();)
        {
            final LocalRoot item = (LocalRoot) i.next();
            final PathScopeSet entries = entryFor(item);
            // The other recorder's keys are already canonical. entryFor canonicalizes them again,
            // creates the entry here if it is missing, then hands over the other recorder's scope
            // list.
            entries.setScopes(((PathScopeSet) watchList.changesByPath.get(item)).getScopes());
        }
    }

    public void setEntries(final LocalRoot item, final List entries2)
    {
        final PathScopeSet entries = entryFor(item);
        entries.setScopes(entries2);
    }

    private PathScopeSet entryFor(final LocalRoot item)
    {
        // Canonicalize path:
        final LocalRoot canonicalPath = LocalRoot.canonicalOf(item);

        PathScopeSet list = (PathScopeSet) changesByPath.get(canonicalPath);
        if (list == null)
        {
            list = new PathScopeSet();
            changesByPath.put(canonicalPath, list);
        }
        return list;
    }

    /**
     * Keyed by the canonical LocalRoot, so two items naming the same root share one PathScopeSet.
     */
    private final Map changesByPath = new HashMap(); // <LocalRoot, PathScopeSet>
}
