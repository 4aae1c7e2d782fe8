/*
 * Callback receiving a repository URL together with a chosen revision.
 */
package talvatra;

public interface RevisionSelectionListener {

	void onRevisionSelected(RepoUrl url, Long revision);
}
