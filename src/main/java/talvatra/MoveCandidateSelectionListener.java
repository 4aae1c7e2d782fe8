/*
 * Single-callback listener told which move candidate is now selected.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Receives the newly selected move candidate, or null when nothing is selected.
 */
public interface MoveCandidateSelectionListener {
	void handleSelection(@Nullable MoveCandidate se);
}
