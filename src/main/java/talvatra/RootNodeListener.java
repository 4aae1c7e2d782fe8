/*
 * A callback with no arguments: a listener that needs the new revision or error must read them
 * from the node itself.
 */
package talvatra;

/**
 * Notified after a root node's revision or error changes.
 */
public interface RootNodeListener {
	void onChange();
}
