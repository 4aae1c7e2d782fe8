/*
 * Maps a tree node to a Set through a single lookup method.
 */
package talvatra;

import java.util.Set;

/**
 * Answers the set of items that a tree node stands for.
 */
public interface SetProvider {

    Set lookup(Object node);
}
