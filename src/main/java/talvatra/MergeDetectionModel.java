/*
 * Ties a revision graph view to merge detection. The action from createSuggestions reports found
 * merge info to a listener. update then folds the ranges found so far into the tree and the view.
 * Once isRefreshable is true, the merge arrows can be shown.
 */
package talvatra;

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
	 * Whether merge info has been loaded, so that the merge arrows can be shown.
	 */
	boolean isRefreshable();

	/**
	 * Shows the graph coloured by the merge info loaded so far.
	 */
	void showMergeArrows();

	/**
	 * The action that looks up, through the target's client, the merge info of the sources; found
	 * merge info goes to the listener.
	 */
	@NotNull
	ActionFactory createSuggestions(@NotNull Set sources, @NotNull ClientContext target, @NotNull MergeInfoListener listener, @NotNull DialogDisplayer displayer);
}
