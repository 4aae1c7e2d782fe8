package talvatra;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * What a scanner decided for one directory of the model: the entry the directory gets, the file
 * entries it keeps ({@link #getAddedItems()}) and the entries of the subdirectories it keeps
 * ({@link #getRemovedItems()}); subdirectories missing from the latter are detached.
 */
public class EntryChangeBase {
    private final TreeEntry entry;
    @NotNull
    private final Collection addedItems;
    @NotNull
    private final Collection removedItems;

    public EntryChangeBase(TreeEntry entry, @NotNull Collection addedItems, @NotNull Collection removedItems) {
        this.entry = entry;
        this.addedItems = addedItems;
        this.removedItems = removedItems;
    }

    public TreeEntry getEntry() {
        return entry;
    }

    /**
     * The file entries the directory holds after the scan.
     */
    @NotNull
    public Collection getAddedItems() {
        return addedItems;
    }

    /**
     * The entries of the subdirectories the directory keeps.
     */
    @NotNull
    public Collection getRemovedItems() {
        return removedItems;
    }
}
