/*
 * Builds the action set for a log window on top of LogToolBarBase. The public constructor gathers
 * key mappings, the options page and window bounds from the operation context, then delegates to
 * the private one. The private constructor registers the report, export, merged-revision loading,
 * revert, filter and stop-on-copy actions. Because it calls panelController.clearFilter and
 * addValidator, the controller's filter table must already exist, which happens once
 * FilterPanelTab.createHeader has run.
 */
package talvatra;

import com.miratra.app.gui.DialogLayout;
import com.miratra.app.gui.PopupMenuHandler;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class LogDetailsPane extends LogToolBarBase {
  /**
   * Static, so every pane shares one instance; it goes to the base class and to the report action.
   */
  private static final ActionStateListener filterDefaults = new ActionStateListener();
  final boolean showAuthors;
  private final LogOptionsPage filterState;

  public LogDetailsPane(
      boolean showAuthors,
      LogModel model,
      LogOperationContext revisionContext,
      LogPanelController panelController,
      LogDetailsDialog controller,
      LogPageLoader details,
      LogCallback dialog,
      ActionSource actionSource,
      ContextConsumer context,
      DialogDisplayer displayer
      ) {
    this(showAuthors, model, revisionContext, panelController, controller, details, dialog, actionSource, context, displayer, revisionContext.getHost().getTransactionStore().getLogAccelerators(), revisionContext.getHost().getRepositoryFrame().getPreferences(), revisionContext.getRepositoryContext().getRevisionInfo());
  }

  private LogDetailsPane(
      boolean showAuthors,
      LogModel model,
      LogOperationContext revisionContext,
      LogPanelController panelController,
      LogDetailsDialog controller,
      LogPageLoader details,
      LogCallback dialog,
      ActionSource actionSource,
      ContextConsumer context,
      DialogDisplayer displayer,
      final KeyStrokeMappings keyMappings,
      final LogOptionsPage optionsPage,
      final com.miratra.app.gui.WindowBounds layout
      ) {
    // The options page's title is used as the toolbar title.
    super(optionsPage.getTitle(), filterDefaults, keyMappings, model, revisionContext, dialog, revisionContext.getAuthorizer(), controller, showAuthors, actionSource, context, displayer);
    this.filterState = optionsPage;
    this.showAuthors = showAuthors;
    addAction(ReportActions.REPORT, ReportActions.create(getItems(), optionsPage.getDescription(), optionsPage.getTitle(), filterDefaults, layout, displayer));
    performAction(LogOptionsPage.exportToFileKey, XsltCompareCommand.create(model, controller, context, displayer));
    // The property comparison action is registered only when authors are shown, that is, when the
    // dialog's showAll is true.
    if (showAuthors) {
      performAction(LogOptionsPage.loadPropertiesKey, PropertyDiffAction.create(model, controller.getLogTable(), panelController, context, displayer));
    }
    addAction(LogOptionsPage.loadMergedRevisionsKey, new LogLoadAction(model, revisionContext.getRepositoryContext(), panelController.getModel(), details, controller.getDialogSupport(), displayer));
    performAction(LogActionKeys.recursiveRevertKey, RecursiveRevertAction.create(false, model, context, displayer));
    performAction(LogActionKeys.subtreeRevertKey, SubtreeRevertAction.create(true, model, context, displayer));
    performAction(LogOptionsPage.showOnlyChangedKey, ModelToggleAction.create(model, panelController.getModel(), revisionContext.getHost().getFilter()));
    addAction(LogOptionsPage.stopOnCopyKey, new ToggleAction(controller, model));
    // Refreshes the controller's filter table before the refresh listener is added below.
    panelController.clearFilter();
    // From now on, each selection change in the filter table calls model.refreshView.
    panelController.addValidator(new LogRefreshListener(this, model));
  }

  public void apply(ActionSource actionSource) {
    // Applies the options page to this pane's registry.
    this.filterState.apply(getRegistry(), actionSource);
  }

  @NotNull
  public PopupMenuHandler createDialog(Shell shell) {
    // The menu reads this pane's showAuthors flag and takes its actions from this pane's registry.
    LogContextMenu ret = new LogContextMenu(this, getRegistry());
    if (ret == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return ret;
  }
}
