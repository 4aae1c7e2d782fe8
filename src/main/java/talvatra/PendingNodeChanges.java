/*
 * Plain holder of four insertion-ordered sets, one per kind of node change, which callers fill and
 * read directly through package-visible fields.
 */
package talvatra;

import java.util.LinkedHashSet;
import java.util.Set;

// Collects added, changed, removed and moved nodes.
final class PendingNodeChanges {
	/**
	 * Insertion-ordered sets, so apply sees parents listed before their children.
	 */
	final Set addedItems = new LinkedHashSet();
	final Set changedItems = new LinkedHashSet();
	final Set removedItems = new LinkedHashSet();
	final Set movedItems = new LinkedHashSet();	
}
