package talvatra;

import java.util.Collection;

public interface NodeMergeRule {
    boolean shouldMerge(final TreeEntry entry, final Collection first, final Collection second, final TreeEntry other);
}
