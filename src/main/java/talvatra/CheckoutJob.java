/*
 * Decides what to check out from a Subversion repository and performs it. Static helpers consult
 * cached tag/branch layouts to ask whether parent directories up to the project root should be
 * included, and whether a broad checkout is really wanted. A constructed job then checks out the
 * base URL, walks down to the selected URL level by level, and reports the revision.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class CheckoutJob implements CommandExecutor {
	/**
	 * getTarget is the URL the user selected and getBase is the project root. The two are equal
	 * when no parents are included.
	 */
	private final RevisionPair target;
	private final Long revision;
	private final File localDirectory;
	private final boolean interactive;
	private final Depth3 depth;

	/**
	 * When a layout is found, parentUrl is the layout's root for an incomplete layout, or the
	 * trunk path derived from the selected URL for a complete one. A dialog is shown only when
	 * parentUrl differs from repositoryRoot. Every other case hands (repositoryRoot,
	 * repositoryRoot) to onFinish straight away.
	 */
	public static void confirmAndCheckOut(@NotNull RepoUrl repositoryRoot, @Nullable RepoUrl projectRoot, @NotNull PathMatcher tagBranchLayoutCache, @NotNull DialogDisplayer displayer, @NotNull ValueCallback onFinish) {
		TagBranchLayout layout = tagBranchLayoutCache.findLayout(repositoryRoot, false);
		if (layout==null) {
			layout = tagBranchLayoutCache.findLayout(repositoryRoot, false, projectRoot);
		}

		final RepoUrl parentUrl;
		if (layout!=null) {
			if (!layout.isComplete()) {
				parentUrl = !layout.getRoot().equals(repositoryRoot) ? layout.getRoot() : repositoryRoot;
			} else {
				final BranchLayout trunkTagBranchMatcher = layout.getMatcher();

				final BranchLocation repositoryLocation = trunkTagBranchMatcher.locate(repositoryRoot);
				// A complete layout that cannot place the URL gives no trunk to offer, so the
				// selection is checked out as is.
				if (repositoryLocation == null) {
					onFinish.consume(new RevisionPair(repositoryRoot, repositoryRoot));
					return;
				}

				parentUrl = trunkTagBranchMatcher.getTrunkPath(repositoryLocation);
			}

			if (parentUrl.equals(repositoryRoot)) {
				onFinish.consume(new RevisionPair(repositoryRoot, repositoryRoot));
			} else {
				new ConfirmationDialog(CheckoutStrings.checkOutProjectTitle(), CheckoutStrings.confirmParentPathText(),
						CheckoutStrings.parentDirectoryWarning(repositoryRoot.toDisplayString(), parentUrl.toDisplayString()),
						"Yes", "No", true, false, displayer).show(
						new CheckoutConfirmation(onFinish, repositoryRoot, parentUrl, tagBranchLayoutCache));
			}
		} else {
			onFinish.consume(new RevisionPair(repositoryRoot, repositoryRoot));
		}
	}

	/**
	 * Because && binds tighter than ||, an incomplete layout yields false. A complete one yields
	 * true only when the URL lies outside its trunk, tags and branches.
	 */
	public static boolean canCheckOut(@NotNull RevisionPair urlToCheck, PathMatcher tagBranchLayoutCache) {
		final RepoUrl repositoryRoot = urlToCheck.getTarget();

		if (urlToCheck.isChanged())
			return false;

		final TagBranchLayout layout = tagBranchLayoutCache.findLayout(repositoryRoot, false);
		return layout == null || layout.isComplete() && layout.getMatcher().locate(repositoryRoot) == null;
	}

	/**
	 * Returns false as soon as the user declines a confirmation. Otherwise it returns true,
	 * including when canCheckOut is false and nothing is asked.
	 */
	public static boolean confirmCheckoutScope(RemoteRepository repository, RepoUrl repositoryRoot, PathMatcher tagBranchLayoutCache, DialogDisplayer dialogShell, Context context) {
		if (!canCheckOut(new RevisionPair(repositoryRoot, repositoryRoot), tagBranchLayoutCache))
			return true;

		if (repositoryRoot.equals(repository.getRootUrl())) {
			if (!Dialogs.confirm(CheckoutStrings.checkOutProjectTitle(), CheckoutStrings.confirmWholeRepositoryText(), CheckoutStrings.usuallyProjectText(),
					CheckoutStrings.checkOutAction(), true, dialogShell))
				return false;
		} else {
			// A child whose base name is "trunk" in any case marks repositoryRoot as a project
			// folder. Children with an empty base name are skipped.
			final List<Info> repositoryItems = SvnOps.listInfos(repositoryRoot, RevisionRange3.HEAD, context);

			boolean containsProject = false;
			for (Info item : repositoryItems) {
				final String itemTitle = PathUtils.getBaseName(item.getPath());
				if ("".equals(itemTitle))
					continue;
				containsProject |= "trunk".equalsIgnoreCase(itemTitle);
			}

			if (containsProject
					&& !Dialogs.confirm(CheckoutStrings.checkOutProjectTitle(),
					CheckoutStrings.confirmWholeProjectText(repositoryRoot.getRepositoryPath().getName()),
					CheckoutStrings.trunkTagBranchHint(), CheckoutStrings.checkOutAction(), true, dialogShell))
				return false;
			// Unlike "trunk", the names "branches" and "tags" are compared case-sensitively. Each
			// matching check asks separately.
			if ("branches".equals(repositoryRoot.getName())
					&& !Dialogs.confirm(CheckoutStrings.checkOutProjectTitle(), CheckoutStrings.confirmAllBranchesText(),
					CheckoutStrings.trunkTagBranchHint(), CheckoutStrings.checkOutAction(), true, dialogShell))
				return false;
			if ("tags".equals(repositoryRoot.getName())
					&& !Dialogs.confirm(CheckoutStrings.checkOutProjectTitle(), CheckoutStrings.confirmAllTagsText(),
					CheckoutStrings.trunkTagBranchHint(), CheckoutStrings.checkOutAction(), true, dialogShell))
				return false;
		}

		return true;
	}

	/**
	 * revision and depth may be null. Both are passed unchanged to SvnClientAdapter.
	 */
	public CheckoutJob(@NotNull RevisionPair source, @Nullable Long revision, @NotNull File localDirectory, @Nullable Depth3 depth, boolean interactive) {
		this.target = source;
		this.localDirectory = localDirectory;

		this.revision = revision;
		this.depth = depth;
		this.interactive = interactive;
	}

	/**
	 * Always returns null, which CheckoutResultTask and CheckoutRunnableTask assert. The checkout
	 * revision is written to outputSink.
	 */
	@SneakyThrows
	@Override
	public EdtRunnable execute(Context context,
									 ResultHandler2 outputSink,
									 RescanListener changeListener,
									 CommandRequest command,
									 CancelToken progressCallback) {
		final RepoUrl sourceUrl = target.getTarget();
		final RepoUrl projectRoot = target.getBase();

		command.setText(CheckoutStrings.checkingOutMessage(PathFormatter.DEFAULT.format(sourceUrl)));
		command.setProgress(0L, 0L);

		// checkout
		LOG.info("Checking out '" + sourceUrl + "' (" + revision + ") to " + localDirectory +
				" with non-recursive parents up to " + projectRoot);

		final CancellationAwareListener cancellationListener = new CancellationAwareListener(command, progressCallback);
		// Checked before any client exists, so a cancellation here starts no network work.
		ProgressCancelledException.check(progressCallback, interactive);

		// Combines the output sink's notifier with the cancellation listener, so client events go
		// to both.
		final CompositeNotifier notifier = new CompositeNotifier(outputSink.createNotifier(command, progressCallback), cancellationListener);
		final SvnClientAdapter client = context.createClient(notifier);

		new ElapsedTimer();
		final Revision svnRevision = SvnClientAdapter.toRevision(revision);

		final long resultRevision;
		if (projectRoot.equals(sourceUrl)) {
			// The base and the selection are the same URL, so one checkout at the requested depth
			// suffices.
			resultRevision = client.updateFileRemote(sourceUrl, localDirectory, svnRevision, svnRevision, depth, false, true);
		} else {
			// The project root is checked out empty first. Its actual revision then pins every
			// later update.
			final long baseRevision = client.updateFileRemote(projectRoot, localDirectory, svnRevision, svnRevision, Depth3.EMPTY, false, true);
			final Revision revisionToUpdateAllTo = Revision.getInstance(baseRevision);

			final List<RepoUrl> url2level = new ArrayList<>();
			RepoUrl currentUrl = sourceUrl.getParent();
			// Collects the URLs strictly between projectRoot and sourceUrl, nearest first. The
			// loop ends only on reaching projectRoot, so projectRoot must be an ancestor of
			// sourceUrl.
			while (!currentUrl.equals(projectRoot)) {
				url2level.add(currentUrl);
				currentUrl = currentUrl.getParent();
			}
			// Reversed into top-down order. For projectRoot .../p and sourceUrl .../p/branches/b1
			// the list is [branches], so dir/branches is updated empty and then dir/branches/b1 at
			// the requested depth.
			Collections.reverse(url2level);

			File currentLevel = localDirectory;
			for (RepoUrl level : url2level) {
				currentLevel = new File(currentLevel, level.getName());
				client.updateRevisions(Collections.singleton(currentLevel), revisionToUpdateAllTo,
						Depth3.EMPTY, true, false, false, true);
			}

			currentLevel = new File(currentLevel, sourceUrl.getName());
			client.updateRevisions(Collections.singleton(currentLevel), revisionToUpdateAllTo,
					depth, true, false, false, true);

			// In this path the reported revision is the one the base checkout returned.
			resultRevision = baseRevision;
		}

		outputSink.write("revision " + resultRevision);
		return null;
	}

	/**
	 * Wraps the job so that onFinish runs through EdtRunnableAdapter once the checkout completes.
	 */
	public void checkOutAsync(File pathToCheckout, ActionContext actionContext, final Runnable onFinish) {
		final SvnContext svnContext = new FileSelection(pathToCheckout, actionContext);
		svnContext.getRepositoryTree().execute(RefreshingCommand.create(svnContext, new CheckoutRunnableTask(this, onFinish), checkOutTitle()));
	}

	/**
	 * Runs the job inside parentCommand and returns onFinish as the follow-up.
	 */
	public void checkOutThen(CommandSession2 parentCommand, final EdtRunnable onFinish) {
		parentCommand.execute(new CheckoutResultTask(this, onFinish), checkOutTitle());
	}

	private RunContext checkOutTitle() {
		return RunContext.of("Check Out", true);
	}


}
