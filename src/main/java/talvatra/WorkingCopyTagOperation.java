/*
 * Tag operation that copies the local working copy to the target location, with or without its
 * local changes and optionally with an externals map. verifySource walks the working copy status
 * through StatusRevisionCollector, then asks the user about local changes or mixed revisions. The
 * answer sets pristineOnly, which createCommit reads, so the check has to run before the copy, as
 * AbstractTagOperation.execute does. With fixExternals set, the map from
 * CopyOperation.collectExternals is passed to the copy.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.CommitInfo;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class WorkingCopyTagOperation extends AbstractTagOperation {

	private final RepoUrl sourceLocation;
	private final boolean fixExternals;
	private final RepoUrl externalsBase;
	final DialogDisplayer parentContext;
	private final MixedRevisionPrompt confirmPrompt;

	/**
	 * Set only by confirmMixedRevisions and only when local changes exist; otherwise it keeps its
	 * default of false.
	 */
	private boolean pristineOnly;
	/**
	 * Kept here for the prompt wording and for LocalChangesPrompt.
	 */
	final boolean branch;

	public WorkingCopyTagOperation(RepoUrl location, LocalRoot root, String message, boolean resetTargetPath, boolean switchToTag, boolean copyOnTheServer, boolean fixExternalsRevisions, RepoUrl externalsBase, @NotNull DialogDisplayer displayer) {
		// Delegates with the default prompt; the delegate already rejects a null displayer.
		this(location, root, message, resetTargetPath, switchToTag, copyOnTheServer, fixExternalsRevisions, externalsBase, displayer, new DefaultMixedRevisionPrompt());
		if (displayer == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
	}

	WorkingCopyTagOperation(RepoUrl location, LocalRoot root, String message, boolean resetTargetPath, boolean switchToTag, boolean branch, boolean fixExternalsRevisions, RepoUrl externalsBase, @NotNull DialogDisplayer displayer, @NotNull MixedRevisionPrompt confirmPrompt) {
		super(location, root, message, resetTargetPath, switchToTag, branch);
		if (displayer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
		if (confirmPrompt == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "9"));
		this.sourceLocation = location;
		this.branch = branch;
		this.fixExternals = fixExternalsRevisions;
		this.externalsBase = externalsBase;
		this.parentContext = displayer;
		this.confirmPrompt = confirmPrompt;
	}

	@Override
	protected String describeOptions() {
		return ";fixExternalsRevisions=" + fixExternals;
	}

	@Override
	protected String describeSource(LocalRoot source, Context context) {
		return source.getRelativePath();
	}

	@SneakyThrows
	@Override
	protected boolean verifySource(LocalRoot source, Context context, ProgressMonitor progressMonitor) {
		progressMonitor.setText(DialogMessages.withEllipsis("Checking working copy"));

		// Filled by StatusRevisionCollector during the walk and read after it.
		final boolean[] hasLocalChanges = new boolean[1];
		final long[] wcRevision = new long[1];
		final boolean[] mixedRevisions = new boolean[1];

		try {
			StatusWalker.walk(source.toFile(), true, Depth3.INFINITY, new StatusRevisionCollector(this, hasLocalChanges, wcRevision, mixedRevisions), context, Policy.DEFAULT);
		} catch (SubversionException e) {
			// A cancelled walk is not an error: the flags gathered so far are used. Any other
			// Subversion failure aborts as TalvaTraException.
			if (!TalvaTraException.isCancelled(e)) {
				throw new TalvaTraException(e);
			}
		}
		// The flags gathered so far decide which question, if any, is asked.
		return confirmMixedRevisions(hasLocalChanges[0], mixedRevisions[0]);
	}

	@SneakyThrows
	@Override
	protected CommitInfo createCommit(LocalRoot source, Context context, String message, ResultHandler2 handler, CommandRequest request, CancelToken listener) {
		SvnClientAdapter client = context.create(handler.resolveSession(request, listener));
		CommitInfoCollector collector = new CommitInfoCollector();
		// Null when externals are not fixed, so the copy gets no externals map.
		Map externals = fixExternals ? (CopyOperation.collectExternals(source, sourceLocation, this.externalsBase, context)) : null;
		// The working copy copy includes local changes unless the user chose "Only pristine".
		client.copyWithExternals(source.toFile(), !pristineOnly, sourceLocation, false, true, null, externals, new CommitMessageValidator(message), collector);
		return collector.getLastCommitInfo();
	}

	/**
	 * Returns false to abort the command. With local changes, LocalChangesPrompt decides and sets
	 * pristineOnly; with only mixed revisions, confirmPrompt decides; with neither, the command
	 * goes on without asking.
	 */
	private boolean confirmMixedRevisions(boolean hasLocalChanges, boolean mixedRevisions) {
		String title = AddTagStrings.getAddTagTitle();
		String kind = "tag";
		if (branch) {
			title = AddTagStrings.getAddBranchTitle();
			kind = "branch";
		}
		String mixedRevisionText = "The working copy contains mixed revisions. Is is generally advisable to update to a clean revision before " + kind + " creation.";
		if (hasLocalChanges) {
			StringBuilder note = new StringBuilder();
			note.append("The working copy contains local changes which may be included with the ").append(kind).append(" creation commit (\"With local changes\") or left as is in your working copy (\"Only pristine\").");
			// When both apply, the mixed revision warning joins the note instead of being asked
			// separately.
			if (mixedRevisions) {
				note.append("\n\n").append("Note: ").append(mixedRevisionText);
			}

			LocalChangesPrompt dialog = new LocalChangesPrompt(this, title, kind, note);
			int option = dialog.getOption();
			// Option -1 aborts, option 4 selects the pristine-only copy, and any other option
			// keeps local changes in the copy.
			if (option == -1) {
				return false;
			} else if (option == 4) {
				pristineOnly = true;
			} else {
				pristineOnly = false;
			}
		} else if (mixedRevisions) {
			if (!confirmPrompt.confirm(title, "Do you want to create a " + kind + " with mixed revisions?", mixedRevisionText, "Add " + kind, parentContext)) {
				return false;
			}
		}

		return true;
	}
}
