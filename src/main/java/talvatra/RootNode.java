/*
 * Top node of one browsed repository, holding the entry URL, an optional pinned revision, an error
 * message and a parent entry, each read and written under the node's monitor. Changes to revision
 * and error notify the listener, which is called after the synchronized block has been left.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RootNode extends RepositoryNode {
	private final RootNodeListener listener;
	private RepoUrl entry;
	private RepoUrl parentEntry;
	private Long revision;
	private String error;

	public static RootNode create(RepoUrl entry, RootNodeListener listener) {
		return new RootNode(entry, listener);
	}

	private RootNode(@NotNull RepoUrl entry, @NotNull RootNodeListener listener) {
		super(null, RepositoryPath.root);
		// Always flagged as having properties, so scanDirectory reads the externals property at
		// the top level.
		setHasProperties(true);
		this.entry = entry;
		this.listener = listener;
	}

	@Override
	public synchronized RepoUrl getEntry() {
		return entry;
	}

	public synchronized void setEntry(RepoUrl entry) {
		this.entry = entry;
	}

	public synchronized Long getRevision() {
		return revision;
	}

	public void setRevision(Long revision) {
		synchronized (this) {
			this.revision = revision;
		}
		listener.onChange();
	}

	public synchronized String getError() {
		return error;
	}

	public void setError(String error) {
		synchronized (this) {
			// An unchanged error, null to null included, fires no notification, while setRevision
			// notifies on every call.
			if (Objects.equals(this.error, error))
				return;
			this.error = error;
		}
		listener.onChange();
	}

	public synchronized RepoUrl getParentEntry() {
		return parentEntry;
	}

	public synchronized void setParentEntry(RepoUrl parentEntry) {
		this.parentEntry = parentEntry;
	}
}
