/*
 * Log item that pairs a log entry with a repository URL and a recursive flag; the label is its
 * only mutable field and stays null until set. PendingStatusQueue reads its revision through
 * getDate and stops on isRecursive.
 */
package talvatra;

final class RevisionEntry3 implements LogItem {
	private final LogEntry3 target;
	private final RepoUrl node;
	private final boolean recursive;
	private String label;

	public RevisionEntry3(final LogEntry3 target, final RepoUrl node, final boolean recursive) {
		this.target = target;
		this.node = node;
		this.recursive = recursive;
	}

	@Override
	public LogEntry3 getDate() {
		return target;
	}

	@Override
	public RepoUrl getPath() {
		return node;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}
}
