/*
 * Enables and runs an open action for files chosen in a file list, for a single node, or for an
 * entry's target path. Each perform variant reduces its selection to a list of files and passes it
 * to runWithConfirm. runWithConfirm asks for confirmation when the list exceeds the editor
 * settings' maximum and then hands it to EditFilesRunnable, which starts the lock-and-edit flow.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

public final class OpenFilesActionHandler extends MultiActionHandler {
    private final MessageEditorFactory dataListener;
    private final ProjectWorkspace workspace;
    private final PropertySettingsHost settings;

    public static void confirmLargeSelection(final List files, final EditorSettings settings,
                                             final DialogDisplayer dialogDisplayer,
                                             final String title, final String actionLabel, final Runnable runnable) {
        // Must be called on the SWT thread; checkSwtThread enforces this before any dialog can be
        // shown.
        SwtThreads.checkSwtThread();

        final int maxFiles = settings.getMaxOpenFiles();
        // With a maximum of 10, a list of 10 files runs at once, while 12 files bring up "Do you
        // really want to open 12 files at once?"
        if (files.size() <= maxFiles) {
            runnable.run();
        } else {
            final boolean always = false;
            final String heading = WarningMessages.confirmMessage(files.size(), actionLabel);
            final String text = WarningMessages.limitMessage(maxFiles, actionLabel);
            final TimedConfirmDialog timedConfirmDialog = new TimedConfirmDialog(
                    title, heading, text, actionLabel, always, null, dialogDisplayer);
            // The runnable runs only if this dialog is affirmed; otherwise nothing happens.
            timedConfirmDialog.show(new RunnableTask2(runnable));
        }
    }

    public static void runWithConfirm(final List roots, final PropertySettingsHost settings,
                                      final ProjectWorkspace workspace, final ActionContext context,
                                      final MessageEditorFactory dataListener) {
        // The context's settings serve as the dialog displayer, and openLabel is used as both
        // title and action label.
        confirmLargeSelection(roots, settings.getEditorSettings(), context.getSettings(),
                WarningMessages.openLabel(), WarningMessages.openLabel(),
                new EditFilesRunnable(roots, workspace, settings, context, dataListener));
    }

    public OpenFilesActionHandler(
            final @NotNull ActionState containerState,
            final @NotNull ProjectWorkspace workspace,
            final PropertySettingsHost settings,
            final @NotNull ActionContext context,
            final MessageEditorFactory dataListener) {
        super(containerState, context);

        this.workspace = workspace;
        this.settings = settings;
        this.dataListener = dataListener;

        // Called last, once every field of this class is assigned.
        initialize();
    }

    @Override
    protected boolean isApplicable(final @NotNull ListTargets fileSet,
                                   final @NotNull TargetSet nodeSet,
                                   final @NotNull SelectionState entrySet) {
        final FileNode2 fileNode = entrySet.getTargetPath();
        // Enabled for a file selection, for a node selection that is all versioned and
        // matching, or when the target entry's dirty flag is TRUE; a null flag does not count.
        return fileSet.size() > 0
         || (nodeSet.isSingleTarget(true) && nodeSet.allMatch())
                || (fileNode != null && Boolean.TRUE.equals(fileNode.getDirtyFlag()));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void performWithTargets(final @NotNull ActionState containerState, final @NotNull TargetSet nodeSelection) {
        // A node selection opens only the file of its single target.
        runWithConfirm(Collections.singletonList(nodeSelection.getSingleTarget().getFile()), settings,
                workspace, context, dataListener);
    }

    @Override
    protected void perform(final @NotNull ActionState containerState, final @NotNull ListTargets fileSelection) {
        // The list items are expanded to files through collectFiles before the size check.
        runWithConfirm(NodeUtil.collectFiles(fileSelection.getItems(), false, true), settings,
                workspace, context, dataListener);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void performWithState(final @NotNull ActionState containerState, final @NotNull SelectionState entrySet) {
        // Fails here when the entry has no target path; otherwise only that one file is opened.
        final FileNode2 fileNode = Log2.requireNonNull(entrySet.getTargetPath());
        runWithConfirm(Collections.singletonList(fileNode.getFile()), settings,
                workspace, context, dataListener);
    }
}
