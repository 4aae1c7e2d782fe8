/*
 * Orders NodeEntry objects by passing their urls to SvnPathComparator.compareKeys; compare casts
 * both arguments to NodeEntry, so any other type throws ClassCastException.
 */
package talvatra;

import java.util.Comparator;

/**
 * Compares {@link NodeEntry} objects by their url.
 */
public final class NodeEntryComparator implements Comparator {

    private final SvnPathComparator pathComparator = new SvnPathComparator();

    public int compareEntries(NodeEntry e1, NodeEntry e2) {
        return pathComparator.compareKeys(e1.getUrl(), e2.getUrl());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((NodeEntry) o1, (NodeEntry) o2);
    }
}
