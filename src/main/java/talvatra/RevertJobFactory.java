/*
 * Drives revert from selection-based actions. It decides applicability, rejects selections whose
 * nodes are missing or whose parent is modified, confirms with the user, and then runs a
 * RevertCommand on the left view through RefreshingCommand. Directory targets get the depth
 * question through RevertDirectoryCallback, and other selections get a timed confirmation through
 * RevertFilesCallback; both callbacks come back in through access$000.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RevertJobFactory extends MultiActionHandler {
  /**
   * RevertJobProvider also uses this, so both revert paths show the same directory-only versus
   * recursive question.
   */
  public static BaseDialog createJob(DialogDisplayer displayer) {
    ConfirmationDialog dialog = new ConfirmationDialog(
            RevertStrings.getButtonName(),
            RevertStrings.getRecursiveQuestion(),
            RevertStrings.getRecursiveExplanation(),
            RevertStrings.getOnlyDirectoryButton(),
            RevertStrings.getRecursiveButton(),
            true,
            true,
            displayer);
    dialog.markForceActive();
    return dialog;
  }

  public RevertJobFactory(@NotNull ActionState actionState, @NotNull ActionContext actionContext) {
    super(actionState, actionContext);

    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull ListTargets items, @NotNull TargetSet targets, @NotNull SelectionState selection) {
    // Any one of three conditions enables the action: all items are in ignoredKinds, all targets
    // are in ignoredStatuses, or the selection has items or a file node.
    boolean itemKind = items.allOf(RevertCommand.ignoredKinds);
    boolean targetKind = targets.allInSet(RevertCommand.ignoredStatuses);

    final boolean pathApplicable = selection.hasItems(true) || selection.getFileNodeOrNull() != null;

    return itemKind || targetKind || pathApplicable;
  }

  @Override
  protected void performWithTargets(@NotNull ActionState actionState, @NotNull TargetSet targets) {
    // If any target node is missing, only the removed-directory error is shown and nothing is
    // reverted.
    if (NodeUtil.anyMissing(targets.getTargets())) {
      Dialogs.showDialog(RevertStrings.getRevertLabel(), RevertStrings.getFailedTitle(), RevertStrings.getRemovedDirectoryMessage(), false, context.getSettings());
    } else {
      // These paths are later reverted at EMPTY or INFINITY depth, depending on the answer, always
      // with forced recursion.
      final List paths = NodeUtil.collectPaths(targets.getTargets(), true, true);
      createJob(context.getSettings()).show(new RevertDirectoryCallback(this, paths));
    }
  }

  @Override
  protected void perform(@NotNull ActionState actionState, @NotNull ListTargets items) {
    if (NodeUtil.anyMissing(items.getItems())) {
      Dialogs.showDialog(RevertStrings.getRevertLabel(), RevertStrings.getFailedTitle(), RevertStrings.getRemovedDirectoryMessage(), false, context.getSettings());
    } else {
      // Item lists skip the depth question; they are confirmed and then reverted at EMPTY depth
      // without forced recursion.
      scheduleRevert(NodeUtil.collectPaths(items.getItems(), true, true), false);
    }
  }

  @Override
  protected void performWithState(@NotNull ActionState actionState, @NotNull SelectionState selection) {
    if (selection.hasItems(true)) {
      ChangeSet target = selection.getRevision();

      Collection entries;

      ProjectState changeEvent2 = Log2.requireNonNull(context.getChangeEvent());
      ChangeSetStore chs = Log2.requireNonNull(changeEvent2.getChangeSetStore());
      // The change set's items are copied while the store's lock is held, so code that
      // synchronizes on that lock cannot change them during the copy. The HashSet also drops
      // duplicate entries.
      Object lock = Log2.requireNonNull(chs.getLock());
      synchronized (lock) {
        entries = new HashSet<LocalRoot>(target.getItems());
      }
      FileNode2 targetPath = selection.getTargetPath();

      boolean hasModifiedDirectory;
      // With a target path only its model is checked; otherwise every selected node's model is
      // checked, and one match anywhere is enough to block the revert.
      if (targetPath != null) {
        hasModifiedDirectory = anyEntryMatches(entries, targetPath.getModel());
      } else {
        hasModifiedDirectory = false;
        for (SelectionNode node : (List<SelectionNode>) selection.getSelection().getNodes()) {
          FileNode2 item = Log2.requireNonNull(node.getItem());
          hasModifiedDirectory |= anyEntryMatches(entries, item.getModel());
        }
      }

      if (hasModifiedDirectory) {
        Dialogs.showDialog(RevertStrings.getRevertLabel(), RevertStrings.getFailedTitle(), RevertStrings.getRemovedDirectoryMessage(), false, context.getSettings());
      } else {
        scheduleRevert(entries, false);
      }
    } else if (selection.getFileNodeOrNull() != null) {
      if (NodeUtil.isMissing(selection.getFileNodeOrNull())) {
        Dialogs.showDialog(RevertStrings.getRevertLabel(), RevertStrings.getFailedTitle(), RevertStrings.getRemovedDirectoryMessage(), false, context.getSettings());
      } else {
        // A single file node is reverted with forced recursion, unlike the change-set and item
        // paths.
        scheduleRevert(Collections.singletonList(selection.getFileNodeOrNull().getPath()), true);
      }
    }
  }

  private void scheduleRevert(Collection collection, boolean forceRecursion) {
    // Only the callback run by openThen starts the revert. The message counts the collection, so
    // three paths give "of 3 entries?".
    TimedConfirmDialog dialog = new TimedConfirmDialog(
            RevertStrings.getRevertLabel(),
            RevertStrings.getConfirmMessage(collection.size()),
            RevertStrings.getKeepModificationsHint(),
            RevertStrings.getActionName(),
            true,
            null,
            context.getSettings());
    RevertFilesCallback callback = new RevertFilesCallback(this, collection, forceRecursion);
    dialog.openThen(callback);
  }

  private void revertEntries(Collection collection, Depth3 depth, boolean forceRecursion) {
    RevertCommand executor = new RevertCommand(collection, depth, context.getLeftView(), forceRecursion);
    RefreshingCommand.run(context, executor, RevertCommand.getRevertTitle());
  }

  /**
   * Checks every entry without stopping early, so each entry that cannot be found gets logged, and
   * unfound entries never count as a match. Returns true if the parent node of any found entry has
   * content state MODIFIED.
   */
  private static boolean anyEntryMatches(Collection collection, VcsModel2 target) {
    boolean hasModifiedDirectory = false;
    for (LocalRoot path : (Collection<LocalRoot>) collection) {
      AbstractEntry entry = NodeUtil.findNode(target, path.getPath(), null);
      if (entry == null) {
        Log2.logError("Could not find entry for '" + path + "'.");
      } else {
        FileNode2 target1 = entry.getModel().getParentNode(entry.getPath());
        hasModifiedDirectory |= target1 != null && target1.getContentState() == ChangeType.MODIFIED;
      }
    }
    return hasModifiedDirectory;
  }

  /**
   * Static entry point that the callback classes use to reach the private revertEntries.
   */
  static void access$000(RevertJobFactory owner, Collection collection, Depth3 depth, boolean forceRecursion) {
    owner.revertEntries(collection, depth, forceRecursion);
  }
}
