package talvatra;

import java.util.List;

/**
 * Holds information about a particular revision.
 */
public interface RevisionNode3 extends LogItem {

	/**
	 * Returns the path and revision of this node.
	 *
	 * @return the key of this node
	 */
	RevisionedPath getRevision();

	/**
	 * Returns the log entry of this node's revision.
	 *
	 * @return the log entry
	 */
	LogEntry3 getLogInfo();

	/**
	 * The log entry of a node is its revision's log entry.
	 */
	@Override
	default LogEntry3 getDate() {
		return getLogInfo();
	}

	/**
	 * Returns an alternate path and revision of this node.
	 *
	 * @return the alternate key
	 */
	RevisionedPath getAlternateRevision();

	/**
	 * Returns whether this revision node is the head revision.
	 *
	 * @return true if this node is the head revision
	 */
	boolean isHead();

	/**
	 * Returns true if the location refers to a merged node.
	 *
	 * @return the flag as described above
	 */
	boolean isMerged();

	/**
	 * Returns true if the location was deleted.
	 *
	 * @return the flag as described above
	 */
	boolean isDeleted();

	/**
	 * Returns the location described by the node.
	 *
	 * @return the node location
	 */
	BranchFilter getLocation();

	/**
	 * Returns the copy origins collapsed into this node.
	 *
	 * @return the copy origins
	 */
	List getCopies();
}
