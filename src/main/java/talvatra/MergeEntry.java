/*
 * Describes one merge result for a file: the merge it belongs to, its files, its merge status, its
 * content and property states, merge info, a merge range and a sort order. Entries start selected,
 * and only code in this package can change the selection flag. MergeEntryComparator orders entries
 * by their order value and then by merge key.
 */
package talvatra;

import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import org.jetbrains.annotations.Nullable;

public class MergeEntry {
	/**
	 * Shared key instance. MergeFileNode matches keys by identity, so callers must reuse this exact
	 * object.
	 */
	public static final Named DEFAULT_MERGE = new NamedItem("Default Merge");

	private final Named mergeKey;
	private final MergeFiles files;

	private final MergeItemStatus status;
	private final ContentState2 contentState;
	private final ContentState2 propertyState;

	private final RevisionedPath mergeInfo;
	private final RepoUrl mergeRange;

	/**
	 * Primary sort key used by MergeEntryComparator; entries with equal order fall back to
	 * comparing merge keys.
	 */
	private final int order;

	private boolean selected;

	public MergeEntry(Named mergeKey, MergeFiles files, MergeItemStatus status, ContentState2 contentState,
	  ContentState2 propertyState, RevisionedPath mergeInfo, RepoUrl mergeRange, int order) {
		this.mergeKey = mergeKey;
		this.files = files;

		this.status = status;
		this.contentState = contentState;
		this.propertyState = propertyState;

		this.mergeInfo = mergeInfo;
		this.mergeRange = mergeRange;

		this.order = order;

		// Every new entry starts selected.
		this.selected = true;
	}

	@Override
	public String toString() {
		// String.valueOf gives the text "null" when the entry has no merge key.
		return String.valueOf(mergeKey);
	}

	/**
	 * Null is allowed. MergeFileNode compares keys with ==.
	 */
	@Nullable
	public Named getMergeKey() {
		return mergeKey;
	}

	public MergeFiles getFiles() {
		return files;
	}

	public MergeItemStatus getStatus() {
		return status;
	}

	public ContentState2 getContentState() {
		return contentState;
	}

	public ContentState2 getPropertyState() {
		return propertyState;
	}

	public RevisionedPath getMergeInfo() {
		return mergeInfo;
	}

	public int getOrder() {
		return order;
	}

	boolean isSelected() {
		return selected;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}
}
