/*
 * Picks one action for a single selected status entry, testing its status in a fixed order so that
 * the first matching case wins. Conflicted or merged entries go to conflict solving, and some
 * changed statuses go to a compare with base. Unchanged entries with modified content go to a
 * change log when config is valid. Remaining unchanged, unversioned or added entries are opened
 * with confirmation.
 */
package talvatra;

public final class SmartOpenAction extends Action2 {
  private final ProjectWorkspace context;
  private final PropertySettingsHost options;
  private final ConflictSolverServices viewer;
  private final Expirable config;
  private final ActionContext selection;
  private final MessageEditorFactory notifier;
  private final ChooserContext resolver;

  public SmartOpenAction(ProjectWorkspace context, PropertySettingsHost options, ChooserContext resolver, ConflictSolverServices viewer,
      Expirable config, ActionContext selection, MessageEditorFactory notifier) {
    this.context = context;
    this.options = options;
    this.resolver = resolver;
    this.viewer = viewer;
    this.config = config;
    this.selection = selection;
    this.notifier = notifier;
    setLabel("smart open");
  }

  @Override
  protected void performAction() {
    ActionState state = selection.getActionState();
    // Nothing happens for an empty state, or when getSingle gives null.
    if (!state.isEmpty()) {
      ListTargets targets = state.getListTargets();
      StatusEntry2 entry = targets.getSingle();
      if (entry != null) {
        if (isPatchable(entry)) {
          ConflictSolveTask task = new ConflictSolveTask(entry.getEntry(), selection, selection, viewer, selection.getDialog(), selection.getLocatorConfig());
          SimpleOperationCommand.schedule(selection, task);
        } else if (isOpenableWithEditor(entry)) {
          CompareWithBaseTask.startCompare(NodeUtil.collectPaths(targets.getItems(), false, true), true, options, Runnables.EMPTY,
              selection.getExecutor(), selection, selection.getDialog(), context.getPanelFactory(), selection.getLocatorConfig(), selection.getCallbacks());
        } else if (isConflictedFile(entry) && config.isValid()) {
          ChangeLogOperation.execute(entry, context, options, selection.getCallbacks(), selection);
        } else if (isDiffable(entry)) {
          OpenFilesActionHandler.runWithConfirm(NodeUtil.collectPaths(targets.getItems(), false, true), options, context, selection, notifier);
        }
      }
    }
  }

  private boolean isPatchable(StatusEntry2 entry) {
    return entry.getNodeStatus() == NodeStatus2.CONFLICTED || entry.getNodeStatus() == NodeStatus2.MERGED;
  }

  private boolean isOpenableWithEditor(StatusEntry2 entry) {
    NodeStatus2 status = entry.getNodeStatus();
    // The status must be in CompareWithBaseTask.skipStatuses and must also be neither UNCHANGED
    // nor UNVERSIONED.
    return status != NodeStatus2.UNCHANGED && status != NodeStatus2.UNVERSIONED && CompareWithBaseTask.skipStatuses.contains(status);
  }

  private boolean isConflictedFile(StatusEntry2 entry) {
    return entry.getNodeStatus() == NodeStatus2.UNCHANGED && entry.getContentChange() == ContentChange2.MODIFIED;
  }

  private boolean isDiffable(StatusEntry2 entry) {
    NodeStatus2 status = entry.getNodeStatus();
    return status == NodeStatus2.UNCHANGED || status == NodeStatus2.UNVERSIONED || status == NodeStatus2.ADDED;
  }
}
