/*
 * Base for commands that copy a source to a repository location as a tag or branch. execute logs
 * the request, lets the subclass verify the source, removes an existing target when overwriting is
 * allowed, lets the subclass make the copy commit, optionally switches the local root to the new
 * location, and reports a summary with the new revision. Subclasses supply the source description,
 * the check and the copy itself. verifySource always runs before createCommit, so state a subclass
 * sets while verifying can steer its copy.
 */
package talvatra;

import java.util.Collections;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

abstract class AbstractTagOperation implements CommandExecutor {
	private final RepoUrl target;
	private final LocalRoot source;

	/**
	 * Passed on unchanged as the commit message of both the delete commit and the copy commit.
	 */
	private final String tagName;
	private final boolean overwriteExisting;
	private final boolean switchToTag;
	private final boolean branchNotTag;

	protected AbstractTagOperation(@NotNull RepoUrl target, LocalRoot source, String tagName, boolean overwriteExisting, boolean switchToTag, boolean branchNotTag) {
		this.target = target;
		this.source = source;
		this.tagName = tagName;
		this.overwriteExisting = overwriteExisting;
		this.branchNotTag = branchNotTag;
		this.switchToTag = switchToTag;
	}

	protected abstract String describeOptions();

	protected abstract String describeSource(LocalRoot source, Context context);

	/**
	 * Returning false ends execute quietly, with no commit and no message.
	 */
	protected abstract boolean verifySource(LocalRoot source, Context context, ProgressMonitor monitor);

	protected abstract CommitInfo createCommit(LocalRoot root, Context context, String message, ResultHandler2 handler, CommandRequest request, CancelToken listener);

	@SneakyThrows
	@Override
	@Nullable
	public EdtRunnable execute(Context context, ResultHandler2 handler, RescanListener changeListener, CommandRequest request, final CancelToken listener) {
		LOG.debug("Add tag " + target
				+ " from " + describeSource(source, context)
				+ " (branchNotTag=" + branchNotTag
				+ ";overwriteExistingTag=" + overwriteExisting
				+ ";switchToTag=" + switchToTag
				+ describeOptions()
				+ ")");
		// A root URL has no parent, so the existence checks below cannot run and execute fails
		// before any verification.
		RepoUrl parent = target.getParent();
		if (parent == null) {
			throw new TalvaTraException("Can't get parent location for root location " + PathRevisionLabeler.INSTANCE.label(target));
		} else if (!verifySource(source, context, request))
			return null;

		// The repository is opened at the parent so that the existence of both the parent and the
		// target can be checked against it.
		RemoteRepository repository = context.open(parent, listener);
		AccessChecker parentChecker = AccessChecker.of(repository, parent);
		SvnClientAdapter client = context.create(handler.resolveSession(request, listener));
		// optionally delete existing target path
		if (parentChecker.exists() && AccessChecker.of(repository, target).exists()) {
			// Reached only when both the parent and the target exist; the parent is checked first,
			// so a missing parent skips the target lookup. Without overwriteExisting the command
			// fails here, before any commit.
			if (!this.overwriteExisting) {
				throw new TalvaTraException(this.target.toDisplayString() + " already exists.");
			}
			LOG.debug("Deleting " + this.target);
			// The existing target is removed in a commit of its own, before the copy commit made
			// just below.
			client.commitWithCallbacks(Collections.singleton(this.target), null, new CommitMessageValidator(this.tagName), null);
		}
		// now make the copy
		CommitInfo info = createCommit(source, context, tagName, handler, request, listener);
		// Switching happens only after the copy commit, so the local root is updated to the newly
		// created target at HEAD.
		if (switchToTag) {
			client.updateFromRemote(source, target, Revision.HEAD, Revision.HEAD, Depth3.INFINITY, false, false, false, false, null);
		}

		// Example: with switchToTag and branchNotTag set and copy revision 42, the text is "Added
		// and switched to branch '<target>' (42)."
		StringBuilder s = new StringBuilder();
		s.append("Added ");
		if (switchToTag) {
			s.append("and switched to ");
		}
		if (branchNotTag) {
			s.append("branch");
		} else {
			s.append("tag");
		}
		s.append(" '");
		s.append(target.toDisplayString());
		s.append("' (");
		s.append(info.getRevision());
		s.append(").");

		handler.reportMessage(s.toString());
		// No follow-up runnable is returned on any path.
		return null;
	}
}
