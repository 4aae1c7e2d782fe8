/*
 * Compares one entry's name with a fixed target name, giving the sign BinarySearch.find uses to
 * locate that name in a sorted entry list.
 */
package talvatra;

class EntryNameMatcher implements Comparison {
    final String name;
    final Directory directory;

    EntryNameMatcher(final Directory directory, final String name) {
        this.directory = directory;
        this.name = name;
    }

    public int compareEntryName(final TreeEntry entry) {
        return Comparators.compare((Comparable) entry.getName(), (Comparable) name);
    }

    @Override
    public int compare(final Object object) {
        return compareEntryName((TreeEntry) object);
    }
}
