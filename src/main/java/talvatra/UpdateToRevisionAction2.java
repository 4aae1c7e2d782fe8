/*
 * Decides whether the chosen files or status entries can be updated, and runs an update operation
 * for them. Both perform paths first pass through confirmParentUpdate, which collects added or
 * replaced ancestor directories. If any of those lie outside the selection, it asks the user
 * before including them; the callback then receives the entries plus the extra parent nodes.
 * Unless SKIP_DIALOG is set, options are prefilled from lastOptions when the common ancestor
 * equals lastSelection, and shown in a settings dialog before the command runs through
 * RefreshingCommand.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateToRevisionAction2 extends ActionHandler2 {
	/**
	 * The first property name wins. The second is read only as its default, and when both are
	 * absent the value is false.
	 */
	static final boolean SKIP_DIALOG = Settings.getBoolean("update.skipDialog", Settings.getBoolean("update.skip-dialog", false));

	@NotNull
	final Environment repository;

	@NotNull
	final ChooserContext workingCopy;

	@Nullable
	LocalRoot lastSelection;

	@Nullable
	UpdateOptions2 lastOptions;

	/**
	 * A node qualifies if it is versioned and its change type is in the default flags. An added
	 * node, or a replaced node with changed content, qualifies only if its nearest parent
	 * directory does; the check recurses upward until one level decides.
	 */
	static boolean canUpdate(@Nullable FileNode2 node) {
		if (node == null || !node.isVersioned()) {
			return false;
		}

		ChangeType t = node.getChangeType();
		if (UpdateOperation.DEFAULT_FLAGS.contains(t)) {
			return true;
		} else if (isParentUpdateNeeded(node)) {
			FileNode2 parent = findParentDirectory(node);
			return parent != null && canUpdate(parent);
		} else {
			return false;
		}
	}

	public static String getUpdateLabel(@Nullable Long revision) {
		if (revision == null) {
			return "Update to HEAD";
		} else {
			return "Update to revision " + revision;
		}
	}

	public UpdateToRevisionAction2(@NotNull ActionState actionState, @NotNull Environment repository,
								   @NotNull ChooserContext workingCopy, @NotNull ActionContext context) {
		super(actionState, context);

		this.repository = repository;
		this.workingCopy = workingCopy;

		initialize();
	}

	@Override
	protected boolean isApplicable(ListTargets list, TargetSet targets) {
		// Enabled when either the list or the target set is fully updatable; an empty list and an
		// empty target set each count as not updatable.
		boolean selection = isUpdatableSelection(list);
		boolean node = this.allUpdatable(targets.getTargets());
		return selection || node;
	}

	@Override
	protected void performWithTargets(ActionState actionState, TargetSet targets) {
		final DialogDisplayer cacheOptions = context.getSettings();

		this.confirmParentUpdate(targets.getTargets(), cacheOptions, new ValueCallback<AuthnResult>() {
			@Override
			public void consume(@NotNull AuthnResult updateTargets) {
				// With the dialog skipped, parent-mode defaults are used directly, and the
				// remembered options and selection are left untouched.
				if (UpdateToRevisionAction2.SKIP_DIALOG) {
					UpdateOptions2 options = UpdateOptions2.create(true);
					UpdateToRevisionAction2.this.updateWithOptions(updateTargets, options, cacheOptions);
				} else {
					RepoUrl singleTarget = UpdateToRevisionAction2.getSingleTarget(updateTargets);
					LocalRoot commonAncestor = LocalRoot.commonAncestorOf(NodeUtil.collectPaths(updateTargets.getEntries(), false, true));
					final UpdateOptions2 options = UpdateToRevisionAction2.this.createOptions(true, commonAncestor);
					// The same options object goes to the dialog, so whatever the dialog changes
					// on it is what a later invocation for the same ancestor starts from.
					UpdateToRevisionAction2.this.lastOptions = options;
					UpdateToRevisionAction2.this.lastSelection = commonAncestor;

					final UpdateSettingsPage dialog = new UpdateSettingsPage(singleTarget, true, options, workingCopy, repository, cacheOptions);
					dialog.show(new AbstractRunnable() {
						@Override
						protected void onAffirm() {
							UpdateToRevisionAction2.this.updateWithOptions(updateTargets, options, cacheOptions);
						}
					});
				}
			}
		});
	}

	@Override
	protected void perform(ActionState actionState, final ListTargets list) {
		final DialogDisplayer cacheOptions = this.context.getSettings();

		this.confirmParentUpdate(list.getItems(), cacheOptions, new ValueCallback<AuthnResult>() {
			@Override
			public void consume(@NotNull AuthnResult updateTargets) {
				UpdateOptions2 options;
				RepoUrl singleTarget;
				if (UpdateToRevisionAction2.SKIP_DIALOG) {
					options = UpdateOptions2.create(true);
					// This list path goes through updateSelection, which updates entries at empty
					// depth. The target path uses updateWithOptions with the depth held in the
					// options.
					UpdateToRevisionAction2.this.updateSelection(updateTargets, options, cacheOptions);
				} else {
					LocalRoot commonAncestor = LocalRoot.commonAncestorOf(NodeUtil.collectPaths(updateTargets.getEntries(), false, true));
					options = UpdateToRevisionAction2.this.createOptions(false, commonAncestor);
					UpdateToRevisionAction2.this.lastOptions = options;
					UpdateToRevisionAction2.this.lastSelection = commonAncestor;
					singleTarget = UpdateToRevisionAction2.getSingleTarget(updateTargets);
					UpdateSettingsPage dialog = new UpdateSettingsPage(singleTarget, false, options, UpdateToRevisionAction2.this.workingCopy, UpdateToRevisionAction2.this.repository, cacheOptions);
					dialog.show(new ResultDispatchTask(new UpdateTargetCallback(UpdateToRevisionAction2.this, cacheOptions), updateTargets, options));
				}
			}
		});
	}

	private void updateWithOptions(AuthnResult targets, UpdateOptions2 options, DialogDisplayer cacheOptions) {
		PassThroughUpdatePipeline p = new PassThroughUpdatePipeline();
		Long revision = options.getRevision();
		// Entries get the depth from the options, while parent nodes accepted through confirmation
		// always get infinite depth in toUpdateEntries.
		List<UpdateTarget> update = toUpdateEntries(targets, options.getDepth());
		StateCacheClient cache = new StateCacheClient(this.context.getCurrent(), cacheOptions);
		UpdateOperation updateCommand = new UpdateOperation(update, options, new StatusRevisionRecorder(this.context.getChangeEvent()::getDriveList, cache), this.context.getLeftView(), p);
		RefreshingCommand.run(this.context, updateCommand, RunContext.create(getUpdateLabel(revision), true));
	}

	void updateSelection(AuthnResult targets, UpdateOptions2 options, DialogDisplayer cacheOptions) {
		PassThroughUpdatePipeline p = new PassThroughUpdatePipeline();
		List<UpdateTarget> update = toUpdateEntries(targets, Depth3.EMPTY);
		Long revision = options.getRevision();
		StateCacheClient cache = new StateCacheClient(this.context.getCurrent(), cacheOptions);
		UpdateOperation updateCommand = new UpdateOperation(update, options, new StatusRevisionRecorder(this.context.getChangeEvent()::getDriveList, cache), this.context.getLeftView(), p);
		RefreshingCommand.run(this.context, updateCommand, RunContext.create(getUpdateLabel(revision), true));
	}

	private boolean allUpdatable(Set<FileNode2> targets) {
		if (targets.isEmpty()) {
			return false;
		} else {
			for (FileNode2 node : targets) {
				if (!canUpdate(node)) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * Starts from defaults for the given mode, and copies revision, depth and externals only when
	 * the previous run had the same common ancestor. Any other ancestor, or no prior run, gets
	 * plain defaults.
	 */
	private UpdateOptions2 createOptions(boolean parent, LocalRoot target) {
		UpdateOptions2 res = UpdateOptions2.create(parent);
		if (this.lastSelection != null && this.lastOptions != null && this.lastSelection.equals(target)) {
			res.setRevision(this.lastOptions.getRevision());
			res.setDepth(this.lastOptions.getDepth());
			res.setIncludeExternals(this.lastOptions.isIncludeExternals());
		}

		return res;
	}

	@Nullable
	private static RepoUrl getSingleTarget(@NotNull AuthnResult targets) {
		List<AbstractEntry> entries = targets.getEntries();
		if (entries.size() == 1) {
			return entries.get(0).getUrl();
		} else {
			FileNode2 parent = NodeUtil.getCommonAncestor(entries);
			return parent != null ? parent.getUrl() : null;
		}
	}

	/**
	 * For each entry, walks up its parent directories while they need a parent update, and
	 * collects them. Parents that are themselves among the entries are then removed. If none
	 * remain, the callback runs at once with the entries and no nodes; otherwise a confirm dialog
	 * is built and ParentUpdateCallback is attached to it.
	 */
	private static void confirmParentUpdate(Collection<? extends AbstractEntry> entries, DialogDisplayer options, ValueCallback<AuthnResult> run) {
		Set<FileNode2> parents = new HashSet<>();
		Iterator iterator = entries.iterator();

		while (true) {
			FileNode2 node;
			do {
				do {
					if (!iterator.hasNext()) {
						parents.removeAll(entries);
						if (parents.isEmpty()) {
							run.consume(new AuthnResult(new ArrayList<>(entries), Collections.emptyList()));
						} else {
							TimedConfirmDialog dlg = new TimedConfirmDialog(BuildInfo2.getName(), "Do you want to update the parent directories recursively, too?", "Some of the entries to update are located in directories which do not exist locally yet. To update them it is necessary to update all parent directories recursively which are not yet locally existing.", "Update", false, null, options);
							dlg.setCallback(new ParentUpdateCallback(entries, parents, run));
						}

						return;
					}

					AbstractEntry entry = (AbstractEntry) iterator.next();
					// Entries with no parent directory, or whose parent needs no parent update,
					// are skipped without adding anything.
					node = findParentDirectory(entry);
				} while (node == null);
			} while (!isParentUpdateNeeded(node));

			while (node != null && isParentUpdateNeeded(node)) {
				parents.add(node);
				node = findParentDirectory(node);
			}

			// The walk must stop at a directory that needs no parent update. Running out of
			// parents instead throws BugException.
			if (node == null) {
				throw new BugException();
			}
		}
	}

	private static List<UpdateTarget> toUpdateEntries(AuthnResult targets, Depth3 depth) {
		List<UpdateTarget> res = new ArrayList<>();
		Iterator iterator = targets.<List>getEntries().iterator();

		while (iterator.hasNext()) {
			AbstractEntry entry = (AbstractEntry) iterator.next();
			res.add(new UpdateTarget(entry.getLocalRoot(), depth));
		}

		// Parent nodes always get infinite depth, whatever depth the selected entries use.
		iterator = targets.<List>getNodes().iterator();

		while (iterator.hasNext()) {
			FileNode2 node = (FileNode2) iterator.next();
			res.add(new UpdateTarget(node.getLocalRoot(), Depth3.INFINITY));
		}

		return res;
	}

	/**
	 * Entries whose status is in the default scope are skipped. The first entry outside that scope
	 * decides the whole result: REMOTE is updatable only if its parent directory can be updated,
	 * and any other status gives false. Later entries are then never looked at. If every entry is
	 * in scope, the result is true.
	 */
	private static boolean isUpdatableSelection(ListTargets list) {
		if (list.size() == 0) {
			return false;
		} else {
			Iterator iterator = list.getItems().iterator();

			while (true) {
				StatusEntry2 entry;
				NodeStatus2 status;
				do {
					if (!iterator.hasNext()) {
						return true;
					}

					entry = (StatusEntry2) iterator.next();
					status = entry.getNodeStatus();
				} while (UpdateOperation.DEFAULT_SCOPE.contains(status));

				if (status != NodeStatus2.REMOTE) {
					return false;
				}

				FileNode2 unversionedParent = findParentDirectory(entry);
				return unversionedParent != null && canUpdate(unversionedParent);
			}
		}
	}

	/**
	 * Added nodes always need a parent update. Replaced nodes need one only when their content
	 * change is known and not UNCHANGED.
	 */
	private static boolean isParentUpdateNeeded(FileNode2 node) {
		ChangeType t = node.getChangeType();
		if (t == ChangeType.ADDED) {
			return true;
		} else {
			ContentChange2 contentChange = node.getContentChange();
			return t == ChangeType.REPLACED && contentChange != null && contentChange != ContentChange2.UNCHANGED;
		}
	}

	/**
	 * Keeps only entries whose ancestor paths, as returned by LocalRoot.ancestorsOf, include no
	 * path of a node in forUpdate. For example, with directory a in forUpdate, entry a/b is
	 * dropped and c/d is kept.
	 */
	static List<AbstractEntry> filterOutParents(Collection<AbstractEntry> selectedEntries, Set<FileNode2> forUpdate) {
		Set<LocalRoot> parents = new HashSet<>(NodeUtil.collectPaths(forUpdate, false, true));
		List<AbstractEntry> res = new ArrayList<>();
		Iterator entryIterator = selectedEntries.iterator();

		nextEntry:
		while (entryIterator.hasNext()) {
			AbstractEntry se = (AbstractEntry) entryIterator.next();
			Iterator ancestorIterator = LocalRoot.ancestorsOf(se.getLocalRoot()).iterator();

			LocalRoot ancestorPath;
			do {
				if (!ancestorIterator.hasNext()) {
					res.add(se);
					continue nextEntry;
				}

				ancestorPath = (LocalRoot) ancestorIterator.next();
			} while (!parents.contains(ancestorPath));
		}

		return res;
	}

	/**
	 * A node is dropped only if one of its ancestors was already kept earlier in the sorted order,
	 * so the result depends on the comparator. If a sorts before a/b, then from a, a/b and c only
	 * a and c remain.
	 */
	static List<FileNode2> removeNestedCommits(Set<FileNode2> nodes) {
		List<FileNode2> sorted = new ArrayList<>(nodes);
		Collections.sort(sorted, new FileRowSourceComparator());
		List<FileNode2> res = new ArrayList<>();
		Set<LocalRoot> committingParents = new HashSet<>();
		node:
		for (FileNode2 node : sorted) {
			LocalRoot path = node.getLocalRoot();
			for (LocalRoot ancestor : LocalRoot.ancestorsOf(path)) {
				if (committingParents.contains(ancestor)) {
					continue node;
				}
			}

			res.add(node);
			committingParents.add(path);
		}

		return res;
	}
}
