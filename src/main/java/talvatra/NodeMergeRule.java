/*
 * Decides whether two tree entries, each with a collection, should be merged.
 */
package talvatra;

import java.util.Collection;

public interface NodeMergeRule<T extends TreeEntry> {
    boolean shouldMerge(final T entry, final Collection first, final Collection second, final T other);
}
