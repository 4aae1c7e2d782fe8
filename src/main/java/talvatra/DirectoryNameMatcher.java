/*
 * Compares one directory's name with a fixed target name, giving the sign BinarySearch.find uses
 * to locate that name in a sorted subdirectory list.
 */
package talvatra;

class DirectoryNameMatcher implements Comparison {
    final String name;
    final Directory directory;

    DirectoryNameMatcher(final Directory directory, final String name) {
        this.directory = directory;
        this.name = name;
    }

    public int compareDirectoryName(final Directory directory) {
        return Comparators.compare((Comparable) directory.name, (Comparable) name);
    }

    @Override
    public int compare(final Object object) {
        return compareDirectoryName((Directory) object);
    }
}
