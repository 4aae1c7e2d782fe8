/*
 * Holds one node of an in-memory directory tree: its own entry, its file entries and its child
 * directories, linked upward through a parent reference and sharing a NodeContext with the
 * repository model. Lookups and mutators first assert the repository lock, and the list mutators
 * also synchronize on the directory, the same monitor the snapshot methods hold. When the
 * core.model.filesSorted setting is on, entries and subdirectories are inserted in name order and
 * found by binary search; otherwise they keep insertion order and are scanned linearly. Creating a
 * directory or changing its subdirectory list calls clear on the repository's node tracker.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class Directory {
    /**
     * Read once when the class loads and false by default, so lists stay unsorted unless the
     * setting is given.
     */
    private static final boolean filesSorted = Settings.getBoolean("core.model.filesSorted", false);
    /**
     * Bumped only when assertions are enabled; ids then start at 1, and otherwise every instance
     * keeps id 0.
     */
    private static long idCounter = 0; // Guarded by Directory.class.

    private final NodeContext context;
    private final RepositoryPath path;
    private final TreeEntry entry;
    private final List entries;             // Contains {@link TreeEntry}.
    final String name;
    private final List subdirectories;      // Contains {@link Directory}.
    /**
     * Not final, because setParent reassigns it when DirectoryState moves children to a
     * replacement directory.
     */
    private Directory parent;

    private long instanceId;

    /**
     * A root always gets path RepositoryPath.root; the asserts require the entry's path to be the
     * root and to equal the context's path.
     */
    public static Directory createRoot(final TreeEntry entry,
                                        @NotNull final NodeContext context) {
        Log2.assertTrue(entry.getPath().isRoot());
        Log2.assertTrue(context.getPath().equals(entry.getPath()));

        return new Directory(null, context, entry, RepositoryPath.root);
    }

    @NotNull
    public static Directory createChild(final Directory parent,
                                         @NotNull final NodeContext context,
                                         @NotNull final TreeEntry entry) {
        // The path comes from the entry itself, so the constructor's path check holds; the child
        // is not added to the parent's list, which is left to addSubdirectory.
        return new Directory(parent, context, entry, entry.getPath());
    }

    /**
     * Collects the entry of each Directory in iteration order; a directory without an entry in the
     * collection fails the requireEntry check.
     */
    public static List entriesOf(final Collection dirs)
    {
        final List list = new ArrayList();

        for (final Iterator iterator = dirs.iterator(); iterator.hasNext();) {
            final Directory directory = (Directory) iterator.next();
            list.add(directory.requireEntry());
        }

        return list;
    }

    private Directory ( @Nullable final Directory parent,
                         @NotNull final NodeContext context,
                         @Nullable final TreeEntry entry,
                         @NotNull final RepositoryPath path) {
        entries = new ArrayList();
        subdirectories = new ArrayList();
        // An entry, when given, must sit at exactly this directory's path; a null entry is
        // allowed.
        Log2.assertTrue((entry == null) || entry.getPath().equals(path));

        this.parent = parent;
        this.context = context;
        this.entry = entry;
        this.path = path;
        this.name = path.getName();

        // The counter is shared by all instances, so it is incremented under the class lock.
        if (VcsModel2.ASSERTIONS_ENABLED) {
            synchronized (Directory.class) {
                this.instanceId = ++idCounter;
            }
        }

        // Every new directory calls clear on the repository's node tracker, as addSubdirectory and
        // removeSubdirectory also do.
        context.getRepository().getNodeTracker().clear();
    }

    @Override
    public String toString() {
        return "Directory " + getPath() + Debug.identityHash(this) + " " + entry;
    }

    public TreeEntry getEntry() {
        return entry;
    }

    /**
     * Needed when you expect this not to be root.
     *
     * @return As in getEntry, except it asserts that the entry exists.
     */
    public TreeEntry requireEntry() {
        Log2.requireNonNull(entry);
        return entry;
    }

    public RepositoryPath getPath() {
        return path;
    }

    @NotNull
    public Tag getStatus() {
        return context.getStatus();
    }

    public Directory getParent() {
        return parent;
    }

    @NotNull
    public NodeContext getContext() {
        return context;
    }

    public boolean isRoot() {
        // Compares with the context's path, so a directory counts as root when it sits at the top
        // of its own context.
        return context.getPath().equals(path);
    }

    public TreeEntry findEntry(final String name) {
        context.getRepository().assertLockHeld();

        if (filesSorted) {
            // Binary search depends on the name order kept by addEntry's sorted insert; the
            // matcher compares each entry's name with the requested one.
            return (TreeEntry) BinarySearch.find(entries, new EntryNameMatcher(this, name));
        }

        // Not sorted => we need to iterate through all elements.
        for (int i = 0; i < entries.size(); ++i) {
            final TreeEntry path = (TreeEntry) entries.get(i);
            if (path.getName().equals(name)) {
                return path;
            }
        }
        // Null means no entry of that name; with duplicate names the linear scan returns the
        // first.
        return null;
    }

    public Directory findSubdirectory(final String name) {
        context.getRepository().assertLockHeld();

        if (filesSorted) {
            // Same pattern as findEntry, relying on addSubdirectory's sorted insert for the binary
            // search.
            return (Directory) BinarySearch.find(subdirectories, new DirectoryNameMatcher(this, name));
        }

        // Not sorted => we need to iterate through all elements.
        for (int i = 0; i < subdirectories.size(); ++i) {
            final Directory directory = (Directory) subdirectories.get(i);
            if (directory.name.equals(name)) {
                return directory;
            }
        }
        return null;
    }

    public Collection getSubdirectories() {
        context.getRepository().assertLockHeld();
        // Returns the live list, not a copy; snapshotSubdirectories gives a copy taken under the
        // directory's monitor.
        return subdirectories;
    }

    public Collection getEntries() {
        context.getRepository().assertLockHeld();
        return entries;
    }

    public boolean replaceEntry(final TreeEntry oldEntry,
                                final TreeEntry newEntry) {
        context.getRepository().assertLockHeld();

        if (VcsModel2.ASSERTIONS_ENABLED) {
            Log2.assertTrue(newEntry.getPath().getParent().equals(path));
        }
        synchronized (this) {
            // indexOf uses equals, so the first entry equal to oldEntry is replaced in place and
            // keeps its position; false means oldEntry was absent and nothing changed.
            final int index = entries.indexOf(oldEntry);
            if (index < 0) {
                return false;
            }
            entries.set(index, newEntry);

            return true;
        }
    }

    public long getId() {
        return instanceId;
    }

    public boolean removeSubdirectory(final Directory subdirectory) {
        context.getRepository().assertLockHeld();

        context.getRepository().getNodeTracker().clear();

        synchronized (this) {
            // Returns false when the directory was not a child; the tracker is cleared either way.
            return subdirectories.remove(subdirectory);
        }
    }

    public boolean setEntries(final Collection entries) {
        context.getRepository().assertLockHeld();

        synchronized (this) {
            final List newEntries = new ArrayList(entries);
            // The argument is copied before the list is cleared, so the caller may pass this
            // directory's own list; the result is true when contents or order differ.
            final boolean changed = !this.entries.equals(newEntries);
            this.entries.clear();
            this.entries.addAll(newEntries);
            return changed;
        }
    }

    public void setParent(Directory parent) {
        context.getRepository().assertLockHeld();

        this.parent = parent;
    }

    public void addEntry(final TreeEntry entry) {
        context.getRepository().assertLockHeld();

        if (VcsModel2.ASSERTIONS_ENABLED) {
            Log2.assertTrue(entry.getPath().getParent().equals(path));
        }
        synchronized (this) {
            if (filesSorted) {
                // Keeps the list in name order so findEntry's binary search can work.
                CollectionUtils.insertSorted(entries, entry, new EntryNameComparator(this), false);
            }
            else {
                entries.add(entry);
            }
        }
    }

    public boolean addSubdirectory(final Directory subdirectory) {
        context.getRepository().assertLockHeld();
        // The caller must point the child's parent at this directory first, as
        // DirectoryState.replaceDirectory does.
        Log2.assertTrue(subdirectory.getParent() == this);
        Log2.assertTrue(subdirectory.getPath().getParent().equals(path));

        final boolean wasAbsent;
        synchronized (this) {
            if (filesSorted) {
                // wasAbsent is computed before any insert, so the result reports whether the child
                // was already listed.
                wasAbsent = subdirectories.indexOf(subdirectory) < 0;
                CollectionUtils.insertSorted(subdirectories, subdirectory, new DirectoryNameComparator(this), false);
            }
            else {
                wasAbsent = subdirectories.indexOf(subdirectory) < 0;
                // A duplicate is skipped here: adding the same child twice returns true, then
                // false.
                if (wasAbsent) {
                    subdirectories.add(subdirectory);
                }
            }
        }

        context.getRepository().getNodeTracker().clear();
        return wasAbsent;
    }

    /**
     * Copies under the same monitor the mutators use, so the copy reflects a state between
     * mutations.
     */
    public synchronized List snapshotSubdirectories() {
        return new ArrayList(subdirectories);
    }

    public synchronized List snapshotEntries() {
        return new ArrayList(entries);
    }

}
