/*
 * Groups log-entry nodes and nested category nodes under one path, and keeps counters in step with
 * the children. addEntry puts the newest entry first, trims the oldest beyond the configured limit
 * and appends an EllipsisNode once anything was trimmed. getOrCreateChild adds subgroups in path
 * order. All changes pass through the overridden insertChild and removeChild, which maintain
 * entriesByPath, entryCount and childCount.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class CategoryGroupNode extends BaseEntryNode {
	protected CategoryGroupNode(PathNode category) {
		this.category = category;
		this.childrenByKey = new HashMap();
		this.entriesByPath = new HashMap();
	}

	/**
	 * A new TOUCHED entry is dropped when its location already has a node. Any newer entry
	 * replaces an existing TOUCHED node for the same location. childCount rises with each kept
	 * entry and falls only for such a replacement, so later trimming leaves it above entryCount.
	 */
	@Override
	protected final void insertChild(int index, TreeNodeBase child) {
		if(child instanceof EntryChangeNode) {
			EntryChangeNode node = (EntryChangeNode)child;
			TreeLogEntry entry = node.getEntry();
			LocalRoot location = entry.getTarget().getLocation();
			EntryChangeNode existing = (EntryChangeNode)this.entriesByPath.get(location);
			if(existing != null && entry.getChangeType() == ChangeType.TOUCHED) {
				return;
			}

			super.insertChild(index, child);
			++this.entryCount;
			++this.childCount;
			if(existing != null && existing.getEntry().getChangeType() == ChangeType.TOUCHED) {
				this.removeChild(existing);
				--this.childCount;
			}

			this.entriesByPath.put(location, node);
		} else {
			super.insertChild(index, child);
		}

	}

	/**
	 * Only entry nodes change a counter here, and only entryCount, so after trimming childCount
	 * still counts the removed entries.
	 */
	@Override
	protected final void removeChild(TreeNodeBase child) {
		super.removeChild(child);
		if(child instanceof EntryChangeNode) {
			EntryChangeNode node = (EntryChangeNode)child;
			this.entriesByPath.remove(node.getEntry().getTarget().getLocation());
			--this.entryCount;
		}

	}

	public final PathNode getCategory() {
		return this.category;
	}

	public int notifyDetached() {
		return this.childCount;
	}

	public final PathNode getSortKey() {
		return this.sortKey;
	}

	public final void setSortKey(PathNode sortKey) {
		this.sortKey = sortKey;
	}

	public final Set getChildGroups() {
		return new HashSet(this.childrenByKey.values());
	}

	/**
	 * Reads the first childrenByKey.size() children as the subgroups and inserts before the first
	 * whose path compares greater. With subgroups "a" and "c", a new "b" lands at index 1.
	 */
	public final CategoryGroupNode getOrCreateChild(PathNode category) {
		CategoryGroupNode nodeChild = (CategoryGroupNode)this.childrenByKey.get(category);
		if(nodeChild == null) {
			nodeChild = new CategoryNode(category);

			// keep child categories sorted by their sort key
			int i;
			for(i = 0; i < this.childrenByKey.size(); ++i) {
				PathNode key = Log2.requireNonNull((CategoryGroupNode)this.getChild(i)).getCategory();
				String sortKey = key.getEntry().getPath();
				String value = category.getEntry().getPath();
				int keyComparison = Comparators.compare(sortKey, value);
				if(keyComparison > 0) {
					break;
				}
			}

			this.insertChild(i, (TreeNodeBase)nodeChild);
			this.childrenByKey.put(category, nodeChild);
		}

		return nodeChild;
	}

	public final void addEntry(TreeLogEntry entry) {
		this.insertChild(0, new EntryChangeNode(entry));

		// Oldest entries sit at the end and are removed from there, stepping over a trailing
		// EllipsisNode. With a limit of 100, the 101st entry evicts the oldest, leaving entryCount
		// 100 and childCount 101.
		while(this.entryCount > maximumFileCount) {
			TreeNodeBase lastChild = (TreeNodeBase)this.getChild(this.getChildCount() - 1);
			if(lastChild instanceof EllipsisNode) {
				lastChild = (TreeNodeBase)this.getChild(this.getChildCount() - 2);
			}

			Log2.assertTrue(lastChild instanceof EntryChangeNode);
			this.removeChild(lastChild);
		}

		// childCount above entryCount means something was trimmed, so one EllipsisNode goes at the
		// end unless it is already there.
		if(this.childCount > this.entryCount && !(this.getChild(this.getChildCount() - 1) instanceof EllipsisNode)) {
			this.insertChild(this.getChildCount(), new EllipsisNode());
		}

		this.notifyChildrenAdded();
	}

	public final void clearChildren() {
		this.notifyChildrenCleared();
		this.childrenByKey.clear();
	}

	public void collectEntries(List l) {
		Iterator it = this.childNodes().iterator();

		while(it.hasNext()) {
			TreeNodeBase child = (TreeNodeBase)it.next();
			if(child instanceof EntryChangeNode) {
				l.add(((EntryChangeNode)child).getEntry());
			}

			if(child instanceof CategoryGroupNode) {
				((CategoryGroupNode)child).collectEntries(l);
			}
		}

	}

	/**
	 * Read once, when the class loads, from the output.maximumFileCount setting.
	 */
	private static final int maximumFileCount = Settings.getInteger("output.maximumFileCount", 0, Integer.MAX_VALUE, 100);
	private final PathNode category;
	private final Map childrenByKey;
	private final Map entriesByPath;
	private PathNode sortKey;
	private int entryCount;
	/**
	 * Counts kept entries plus trimmed ones; notifyDetached reports it as the group's total.
	 */
	private int childCount;
}
