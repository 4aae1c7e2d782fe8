/*
 * Stateless singleton comparator ordering PendingChange objects by how DirectoryPathComparator
 * compares their node fields; the untyped compare just casts and delegates.
 */
package talvatra;

import java.util.Comparator;

class PendingChangeComparator implements Comparator {
    static final PendingChangeComparator INSTANCE;
    
    private PendingChangeComparator() {
        super();
    }
    
    public int comparePendingChanges(PendingChange first, PendingChange second) {
        return DirectoryPathComparator.instance.compareByPath(first.node, second.node);
    }
    
    @Override
    public int compare(Object first, Object second) {
        // Arguments that are not PendingChange objects fail with ClassCastException.
        return comparePendingChanges((PendingChange)first, (PendingChange)second);
    }

    static {
        INSTANCE = new PendingChangeComparator();
    }
}
