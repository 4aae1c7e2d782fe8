package talvatra;

import java.util.List;
import java.util.Set;

import com.miratra.app.gui.Task;
import org.jetbrains.annotations.NotNull;

/**
 * The revision tree of a graph with the merge ranges detected in it. As a {@link Task} it is
 * disposed with its view; updates are then skipped.
 */
public interface MergeDetectionModel extends Task {
	@NotNull
	GraphIndex getTree();

	@NotNull
	MergeRangeModel getMergeRanges();

	/**
	 * Brings the tree and the view up to date with the merge ranges found so far.
	 */
	void update();

	/**
	 * Whether the merge info can be loaded again.
	 */
	boolean isRefreshable();

	/**
	 * Loads the merge info again.
	 */
	void refresh();

	/**
	 * The action that looks up the merge info of the sources and suggests the revisions to merge
	 * into the selected ones; found merge info goes to the listener.
	 */
	@NotNull
	ActionFactory createSuggestions(@NotNull Set sources, @NotNull List selectedRevisions, @NotNull MergeInfoListener listener, @NotNull DialogDisplayer displayer);
}
