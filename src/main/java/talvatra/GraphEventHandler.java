package talvatra;

import java.util.List;

/**
 * Implementations receive an operation on a repository together with its revision information.
 */
public interface GraphEventHandler {

	/**
	 * Handles an operation on the given repository.
	 */
	public void handle(RepoUrl repo, List controller, RevisionInfoProvider message, RevisionInfoProvider description, RevisionedPathPair node);

}
