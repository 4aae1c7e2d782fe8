/*
 * Static lookup from NodeStatus2 values to a short title and a longer explanation, which
 * StatusRenderer shows in its tooltips. The table is filled once by the static initializer when
 * the class loads, so titleOf and descriptionOf need no setup call. Each value is an immutable
 * title/description pair held as an instance of this class.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"FieldCanBeLocal"})
final class StateDescriptions {
	// Raw map from NodeStatus2 keys to StateDescriptions values, so every lookup needs a cast.
	private final static Map descriptions;

	static {
		// The static initializer completes on class load, before any static method of this class
		// can run.
		descriptions = new HashMap();

		descriptions.put(NodeStatus2.ADDED,
				new StateDescriptions("Added", "File is scheduled for addition."));

		descriptions.put(NodeStatus2.ADDED_WITH_MERGE,
				new StateDescriptions(
						"Case-Changed",
						"File name case has changed. This operation is not supported in combination of SVN and your Operating System."
				));

		descriptions.put(NodeStatus2.CONFLICTED,
				new StateDescriptions("Conflict", "An updating command lead to conflicting changes either in content or properties."));

		descriptions.put(NodeStatus2.COPIED,
				new StateDescriptions("Copied", "File has been added with history."));

		descriptions.put(NodeStatus2.HISTORY_SCHEDULED,
				new StateDescriptions("History-Scheduled", "A parent directory has been added with history, which implicitly adds this file with history."));

		descriptions.put(NodeStatus2.HISTORY_SCHEDULED_MODIFIED,
				new StateDescriptions("History-Scheduled (Modified)", "A parent directory has been added with history, which implicitly adds this file with history. Also, this file is modified."));

		descriptions.put(NodeStatus2.IGNORED,
				new StateDescriptions("Ignored", "File is not under version control (exists only locally) and is marked to be ignored."));

		descriptions.put(NodeStatus2.INACCESSIBLE,
				new StateDescriptions("Inaccessible", "File content is inaccessible." +
						" Probably it is locked by another running application." +
						" Also, an invalid svn:eol-style may cause this."));

		descriptions.put(NodeStatus2.MISSING,
				new StateDescriptions("Missing", "File is versioned, but does not exist locally."));

		descriptions.put(NodeStatus2.MERGED,
				new StateDescriptions("Merged", "An updating command lead to non-conflicting changes either in content or properties."));

		// For MODIFIED entries, StatusRenderer's tooltip writes its own content or property
		// sentence instead of this description, but titleOf still supplies the title.
		descriptions.put(NodeStatus2.MODIFIED,
				new StateDescriptions("Modified", "File is modified in its content or properties" +
						" (compared to its revision in the repository, i.e. to its pristine copy)."));

		descriptions.put(NodeStatus2.MOVED,
				new StateDescriptions("Moved", "File has been renamed or moved to here from somewhere else."));

		descriptions.put(NodeStatus2.OBSTRUCTED,
				new StateDescriptions("Obstructed", "A directory exists locally, but according to the pristine copy (i.e. the information from the repository)" +
						" it should be a file. Please backup contents of the directory, then remove it and update the file from repository."));

		descriptions.put(NodeStatus2.PHANTOM,
				new StateDescriptions("Phantom",
						"An entry which does not actually exist in the working copy," +
								" usually a tree-conflict."
				));

		descriptions.put(NodeStatus2.REMOTE,
				new StateDescriptions(
						"Remote", "File only exists in the repository. This state is only used for the remote state command."
				));

		descriptions.put(NodeStatus2.REMOVED,
				new StateDescriptions("Removed", "File is scheduled for removal."));

		descriptions.put(NodeStatus2.REPLACED,
				new StateDescriptions("Replaced", "File has been scheduled for removal and added again."));

		descriptions.put(NodeStatus2.UNCHANGED,
				new StateDescriptions("Unchanged", "File is under version control, not modified and equal to its revision in the repository, i.e. to its pristine copy."));

		descriptions.put(NodeStatus2.UNVERSIONED,
				new StateDescriptions("Unversioned", "File is not under version control, but only exists locally."));
	}

	public static String titleOf(NodeStatus2 which) {
		// which must be a key added in the static block. Any other value, including null, makes
		// get return null, and this field access then throws NullPointerException.
		return ((StateDescriptions)descriptions.get(which)).title;
	}

	public static String descriptionOf(NodeStatus2 which) {
		// Uses the same lookup and has the same precondition as titleOf.
		return ((StateDescriptions)descriptions.get(which)).description;
	}

	private final String title;
	private final String description;

	// The constructor is private, so the static block above is the only place instances are
	// created.
	private StateDescriptions(String title, String description) {
		this.title = title;
		this.description = description;
	}
}
