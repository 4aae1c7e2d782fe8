package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The state of one directory handed to a scanner to resolve: the directory's entry, its current
 * file entries and subdirectory entries, and those of them that the scan no longer reported. As an
 * {@link EntryChangeBase} it keeps everything unchanged.
 */
public class EntryResult extends EntryChangeBase {
    private final boolean recursive;
    @NotNull
    private final List obsoleteEntries;
    @NotNull
    private final List obsoleteDirs;

    /**
     * @param entry           the directory's entry
     * @param recursive       whether the directory was scanned with everything below it
     * @param entries         the file entries of the directory
     * @param directories     the entries of its subdirectories
     * @param obsoleteEntries the file entries the scan did not report
     * @param obsoleteDirs    the subdirectory entries the scan did not report
     */
    public EntryResult(TreeEntry entry, boolean recursive, @NotNull Collection entries, @NotNull Collection directories,
                       @NotNull Collection obsoleteEntries, @NotNull Collection obsoleteDirs) {
        super(entry, new ArrayList(entries), new ArrayList(directories));
        this.recursive = recursive;
        this.obsoleteEntries = new ArrayList(obsoleteEntries);
        this.obsoleteDirs = new ArrayList(obsoleteDirs);
    }

    public TreeEntry getNode() {
        return getEntry();
    }

    public NodeContext getContext() {
        return getEntry().getContext();
    }

    public boolean isRecursive() {
        return recursive;
    }

    /**
     * The file entries of the directory.
     */
    @NotNull
    public Collection getEntries() {
        return getAddedItems();
    }

    @NotNull
    public Collection getStatusEntries() {
        return getAddedItems();
    }

    /**
     * The entries of the subdirectories.
     */
    @NotNull
    public Collection getNodes() {
        return getRemovedItems();
    }

    @NotNull
    public Collection getItems() {
        return getRemovedItems();
    }

    /**
     * The file entries the scan did not report; the scanner decides whether they stay.
     */
    @NotNull
    public List getAdded() {
        return obsoleteEntries;
    }

    /**
     * The subdirectory entries the scan did not report.
     */
    @NotNull
    public List getRemoved() {
        return obsoleteDirs;
    }
}
