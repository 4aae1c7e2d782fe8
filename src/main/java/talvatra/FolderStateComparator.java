package talvatra;

import java.util.Comparator;

/**
 * Compares {@link FolderState} objects by their <em>comparable</em> key which is
 * {@link FolderState#getUrl()}.{@link SvnPath#getComparableKey() getComparableKey()}.
 */
public final class FolderStateComparator implements Comparator {
    public int compareFolders(FolderState f1, FolderState f2) {
        // Uses compareTo2 on the comparable key, so the order follows that key rather than the
        // display url.
        return f1.getUrl().getComparableKey().compareTo2(f2.getUrl().getComparableKey());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareFolders((FolderState) o1, (FolderState) o2);
    }
}
