/*
 * Registers handler objects for the LogActions ids and builds the log window's toolbar and popup
 * menus from them. The constructor pulls handlers from the model, the operation context, the log
 * view and the action source. Some ids are bound only under conditions: a recursive operation, the
 * z flag being false, a non-null callback, or full-screen support. The toolbar, the toolbar popup
 * and the context popup all look actions up by id in the same action registry, so an id without a
 * handler here has nothing behind it.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public abstract class LogToolBarBase extends AbstractToolAction {
    /**
     * Kept so that the log tree can attach it as a check box and callers can reach it through
     * getShowChangesAction.
     */
    private final Action2 showChangesAction;
    /**
     * Null when z is true, and isRevisionFilterActive treats that case as inactive.
     */
    private final ToggleSelectionAction revisionFilter;

    protected LogToolBarBase(KeyBindings keyBindings, ActionStateListener actionHost, KeyStrokeMappings keyStrokeMappings, LogModel logModel, LogOperationContext logOperationContext, LogCallback logCallback, MessageEditorFactory messageEditorFactory, LogWindow logView, boolean z, ActionSource actionSource, ContextConsumer contextConsumer, DialogDisplayer dialogDisplayer) {
        super(keyBindings, actionHost, keyStrokeMappings);
        // This check runs after super because Java requires the super call first, so the
        // superclass has already received the value.
        if (keyBindings == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The display comes from the action source's host and is used by the copy handlers below.
        Display display = actionSource.getHost().getDisplay();
        performAction(LogActions.ANNOTATE, MergeRevisionAction.create(logModel, contextConsumer, dialogDisplayer));
        this.showChangesAction = addAction(LogActions.SHOW_CHANGES, ShowChangesAction.create(logModel, logOperationContext.getSelection(), logOperationContext.getHost(), logOperationContext.getHost(), contextConsumer, dialogDisplayer));
        performAction(LogActions.SAVE_FILE_AS, OpenRevisionAction.create(logModel, contextConsumer, dialogDisplayer));
        // These four ids get handlers only for recursive operations, and otherwise nothing is
        // registered for them here.
        if (logOperationContext.isRecursive()) {
            performAction(LogActions.COMPARE_WORKSPACE, LogCommand.create(logModel, contextConsumer, dialogDisplayer));
            performAction(LogActions.COMPARE_URLS, TwoRevisionDiffCommand.create(logModel, logOperationContext.createOperation(), logOperationContext.getHost(), contextConsumer, dialogDisplayer));
            performAction(LogActions.MERGE, ChangeSubmitAction.create(logModel, null, dialogDisplayer));
            performAction(LogActions.ROLLBACK, RevisionRequestAction.create(logModel, null, dialogDisplayer));
        }
        performAction(LogActions.COPY_NAME, DelegatingAction.create(ListColumn.createNameColumn(display), logModel));
        performAction(LogActions.COPY_PATH, DelegatingAction.create(ListColumn.createBranchColumn(display), logModel));
        performAction(LogActions.COPY_REVISION_MESSAGE, CopyNamesAction.create(logModel, display));
        performAction(LogActions.COPY_REVISION_NUMBER, CopyRevisionsAction.create(logModel, display));
        performAction(LogActions.OPEN, MergeInfoAction.create(logModel, contextConsumer, dialogDisplayer));
        addAction(LogActions.STOP, logView.getProgressState());
        // When z is true, RESTRICT_PATH_TREE_TO_CHILDREN is left without a handler.
        if (z) {
            this.revisionFilter = null;
        } else {
            // Built from the log view, the fetcher's isExpired value and the model.
            this.revisionFilter = ToggleSelectionAction.create(logView, logOperationContext.getLogFetcher().isExpired(), logModel);
            performAction(LogActions.RESTRICT_PATH_TREE_TO_CHILDREN, this.revisionFilter);
        }
        // Commit message editing is bound only when a callback is supplied.
        if (logCallback != null) {
            performAction(LogActions.SET_COMMIT_MESSAGE, CommitMessageEditor.create(logModel, logCallback, logOperationContext.getPreferences(), contextConsumer, messageEditorFactory, dialogDisplayer));
        }
        addAction(com.miratra.app.gui.WindowHost.closeCommand, actionSource.createCloseAction());
        // Full screen is bound only when WindowHost reports that it is supported, while maximize
        // and minimize are always bound.
        if (com.miratra.app.gui.WindowHost.hasFullScreen) {
            addAction(com.miratra.app.gui.WindowHost.fullScreenCommand, actionSource.createFullScreenAction());
        }
        addAction(com.miratra.app.gui.WindowHost.maximizeCommand, actionSource.createZoomAction());
        addAction(com.miratra.app.gui.WindowHost.minimizeCommand, actionSource.createMinimizeAction());
        LogTable logTable = logView.getLogTable();
        // Attaches the stored show-changes action to the log tree as a check box, which needs the
        // field assigned earlier in this constructor.
        logTable.getTree().addCheckBox(this.showChangesAction);
        addAction(LogActions.VIEW_RECURSIVE, logTable.createContextMenu());
        // Each window id is bound to a label that the log view creates from the given name.
        addAction(LogActions.WINDOW_DIRECTORIES, logView.createLabel("directories"));
        addAction(LogActions.WINDOW_FILES, logView.createLabel("files"));
        addAction(LogActions.WINDOW_REVISION, logView.createLabel("revision"));
        addAction(LogActions.WINDOW_REVISION_INFO, logView.createLabel("revision-info"));
    }

    public final boolean isRevisionFilterActive() {
        return this.revisionFilter != null && this.revisionFilter.isSelected();
    }

    public final Action2 getShowChangesAction() {
        return this.showChangesAction;
    }

    /**
     * Each call creates a new popup handler over this object's action registry.
     */
    public final com.miratra.app.gui.PopupMenuHandler createToolBarMenu() {
        LogToolBarMenu logToolBarMenu = new LogToolBarMenu(this, getActionRegistry());
        if (logToolBarMenu == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return logToolBarMenu;
    }

    public final com.miratra.app.gui.PopupMenuHandler createContextMenu() {
        LogContextMenu2 logContextMenu2 = new LogContextMenu2(this, getActionRegistry());
        if (logContextMenu2 == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return logContextMenu2;
    }

    /**
     * Lays out the toolbar buttons and separators, gets or creates the shell's SWT toolbar, binds
     * the buttons to actions from the registry, and returns that toolbar.
     */
    public Control createControl(Shell shell) {
        ToolBarStructure toolBarStructure = new ToolBarStructure();
        toolBarStructure.addButton(LogActions.STOP);
        toolBarStructure.addSeparator(false);
        toolBarStructure.addButton(RevisionGraphMenuBuilder.MERGE_ARROWS);
        toolBarStructure.addSeparator(false);
        toolBarStructure.addButton(LogActions.SHOW_CHANGES);
        toolBarStructure.addButton(LogActions.ANNOTATE);
        toolBarStructure.addButton(LogActions.LOG);
        toolBarStructure.addButton(LogActions.REVISION_GRAPH);
        toolBarStructure.addButton(LogActions.SAVE_FILE_AS);
        toolBarStructure.addSeparator(false);
        toolBarStructure.addButton(LogActions.ROLLBACK);
        ToolBar orCreateToolBar = com.miratra.app.gui.WidgetFactory.getOrCreateToolBar(shell);
        // Passes true, false to StretchingToolBar, while populateToolBar passes false, false.
        toolBarStructure.bindItems(new StretchingToolBar(orCreateToolBar, true, false), getActionRegistry());
        return orCreateToolBar;
    }

    public void populateToolBar(ToolBar toolBar) {
        // Adds only the VIEW_RECURSIVE action, to a toolbar that the caller supplies.
        new StretchingToolBar(toolBar, false, false).addEntry(getActionRegistry().getAction(LogActions.VIEW_RECURSIVE));
    }
}
