/*
 * Walks a tree of Visitable nodes as a ConfigWriter, ignoring every scalar value and reporting
 * each node to the subclass hook visitNode(Visitable, VisitMode). setNode and strict visits call
 * the hook first and then let the node accept this writer, so its children come back through the
 * same setters; setNodeAsValue calls only the hook and does not descend. Null nodes and null
 * collections are skipped.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractConfigWriter extends ConfigStore implements ConfigWriter {
	/**
	 * Subclass hook, called once per reported node before any descent; a VisitAbortException
	 * thrown here propagates out of the calling setter.
	 */
	protected abstract void visitNode(Visitable node, VisitMode mode) throws VisitAbortException;

	protected AbstractConfigWriter(@NotNull ValueSource valueSource) {
		super(valueSource);
	}

	public void setBoolean(String key, Boolean value) {
	}

	public void setBoolean(String key, boolean value) {
	}

	public void setInteger(String key, Integer value) {
	}

	public void setInteger(String key, int value) {
	}

	public void setLong(String key, Long value) {
	}

	public void setLong(String key, long value) {
	}

	public void setString(String key, String value) {
	}

	public void setCollectionElements(String key, Collection value) throws ConfigException {
		if (value == null) {
			return;
		}

		for (Iterator iterator = value.iterator(); iterator.hasNext();) {
			// Each element must be a Visitable or the cast throws ClassCastException; the empty
			// key is passed because elements have no key of their own.
			visitNode("", (Visitable) iterator.next(), SyncMode.STRICT);
		}
	}

	/**
	 * Ignores the collection entirely, unlike setCollectionElements, which visits each element.
	 */
	public void setCollection(String key, Collection value) {
	}

	public void setNode(String key, Visitable node) throws ConfigException {
		if (node == null) {
			return;
		}

		visitNode(node, SyncMode.STRICT);
		node.accept(this);
	}

	public void setNodeAsValue(String key, Visitable node) throws ConfigException {
		if (node == null) {
			return;
		}

		visitNode(node, SyncMode.VALUE_ONLY);
	}

	public void visitNode(String key, Visitable node, VisitMode mode) throws ConfigException {
		if (node == null) {
			return;
		}

		visitNode(node, mode);
		if (mode == SyncMode.STRICT) {
			// 'normal' strict sync, visit all nodes
			node.accept(this);
		}
	}
}
