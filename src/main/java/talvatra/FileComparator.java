/*
 * Orders objects as Files by path through Comparators.compareByPath; an argument that is not a
 * File fails the cast.
 */
package talvatra;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator {
    final Selection owner;

    FileComparator(Selection n) {
        this.owner = n;
    }

    public int compareFiles(File one, File two) {
        return Comparators.compareByPath(one, two);
    }

    @Override
    public int compare(Object x, Object y) {
        final File xf = (File) x;
        final File yf = (File) y;

        return compareFiles(xf, yf);
    }
}
