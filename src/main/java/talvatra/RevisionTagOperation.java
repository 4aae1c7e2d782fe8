/*
 * Tag operation that copies on the server: the repository URL of the local root, at the chosen
 * revision, is copied to the target location in one commit. No local check is made beforehand.
 */
package talvatra;

import java.util.Collections;

import org.apache.subversion.javahl.CommitInfo;
import org.jetbrains.annotations.Nullable;

final class RevisionTagOperation extends AbstractTagOperation {
	private final RepoUrl sourceLocation;

	@Nullable
	private final Long revision;

	public RevisionTagOperation(RepoUrl location, LocalRoot root, Long revision, String message, boolean resetTargetPath, boolean switchToTag, boolean copyOnTheServer) {
		super(location, root, message, resetTargetPath, switchToTag, copyOnTheServer);
		this.sourceLocation = location;
		this.revision = revision;
	}

	@Override
	protected String describeOptions() {
		return "";
	}

	@Override
	protected String describeSource(LocalRoot source, Context context) {
		return PathRevisionLabeler.INSTANCE.label(PathResolver2.getRequiredUrl2(source, context));
	}

	@Override
	protected boolean verifySource(LocalRoot source, Context context, ProgressMonitor progressMonitor) {
		// Nothing is inspected, so execute always goes on to the copy.
		return true;
	}

	@Override
	protected CommitInfo createCommit(LocalRoot root, Context context, String message, ResultHandler2 handler, CommandRequest request, CancelToken listener) {
		SvnClientAdapter client = context.create(handler.resolveSession(request, listener));
		// The source URL comes from the local root, so it is resolved here rather than taken from
		// the dialog.
		RepoUrl url = PathResolver2.getRequiredUrl2(root, context);
		CommitInfoCollector collector = new CommitInfoCollector();
		// The commit message reaches the copy through CommitMessageValidator, and the collector
		// records the resulting commit.
		client.copyRevisionSources(Collections.singletonList(RepositoryTarget.ofNullable(url, this.revision)), SvnClientAdapter.toRevision(revision), SvnClientAdapter.toRevision(this.revision), sourceLocation, false, true, null, new CommitMessageValidator(message), collector);
		// The last commit recorded supplies the revision reported by execute.
		return collector.getLastCommitInfo();
	}
}
