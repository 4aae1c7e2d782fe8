package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Copies or moves the selected repository entries into a target directory of the same
 * repository, with one commit whose message the user enters.
 */
public final class CopyMoveAction extends AbstractSvnAction {
    private final boolean move;
    private final RepositoryController controller;

    /**
     * Returns null where the browser's actions are not offered, so callers must check for null.
     */
    @Nullable
    public static CopyMoveAction createCopy(@NotNull ActionSelection selection, @NotNull RepositoryController controller) {
        return create(false, selection, controller);
    }

    @Nullable
    public static CopyMoveAction createMove(@NotNull ActionSelection selection, @NotNull RepositoryController controller) {
        return create(true, selection, controller);
    }

    @Nullable
    private static CopyMoveAction create(boolean move, @NotNull ActionSelection selection, @NotNull RepositoryController controller) {
        if (!selection.getPolicy().isExpired()) {
            return null;
        }
        return new CopyMoveAction(move, selection, controller);
    }

    private CopyMoveAction(boolean move, @NotNull ActionSelection selection, @NotNull RepositoryController controller) {
        super(selection);
        this.move = move;
        this.controller = controller;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection selection) {
        if (!super.isEnabled(selection)) {
            return false;
        }

        for (Iterator iterator = selection.getNodes().iterator(); iterator.hasNext(); ) {
            // The repository root can be neither copied into itself nor moved.
            if (((BrowserNode) iterator.next()).getPath().isRoot()) {
                return false;
            }
        }
        return !selection.isEmpty();
    }

    @Override
    protected void execute(@NotNull ActionSelection selection) {
        final DialogDisplayer displayer = controller.getDisplayer();
        final Long revision = controller.getRevision();
        // The targets are relative to the root of the tree shown, which is set once a location is.
        final RepoUrl repositoryUrl = (RepoUrl) Log2.requireNonNull(controller.getUrl());

        // Entries can only be moved away from HEAD; for another revision the user only gets a
        // notice.
        if (move && revision != null) {
            Dialogs.showQuestion(CopyMoveStrings.getMoveWord(), "Moving is only possible if the HEAD is showing.",
                                 "Currently, the repository state at revision " + revision + " is shown.", false, displayer);
            return;
        }

        final List nodes = selection.getNodes();
        if (nodes.isEmpty()) {
            return;
        }

        final List sources = new ArrayList();
        final List sourcePaths = new ArrayList();
        for (Iterator iterator = nodes.iterator(); iterator.hasNext(); ) {
            final BrowserNode node = (BrowserNode) iterator.next();
            // The revision is given to the operation as a whole, so each source stays unpinned.
            sources.add(RepositoryTarget.create(node.resolveRepository(), null));
            sourcePaths.add(node.getPath());
        }

        // The target starts as the directory of the first entry, e.g. "trunk" for "trunk/lib".
        final RepositoryPath firstParent = ((RepositoryPath) sourcePaths.get(0)).getParent();
        final TargetDialog dialog = new TargetDialog(move, firstParent != null ? firstParent.getPath() : "",
                                                     controller.getFieldContext().getPathTracker(), displayer);
        dialog.show(new OptionHandler4() {
            @Override
            protected void onAffirm() {
                final RepositoryPath target = RepositoryPath.fromString(dialog.target);
                final RepositoryCopyOperation operation = new RepositoryCopyOperation(sources, revision, repositoryUrl.withPath(target),
                                                                                      dialog.message, move, false,
                                                                                      controller.createSession(), displayer);
                // The target directory is refreshed afterwards, and for a move the sources too.
                final RepositoryPath[] refreshed = move ? (RepositoryPath[]) sourcePaths.toArray(new RepositoryPath[0]) : new RepositoryPath[0];
                controller.getRequestQueue().accept(controller.createCommand(operation, target, refreshed));
            }
        });
    }

    /**
     * Asks for the target directory, relative to the repository root, and the commit message.
     */
    private static final class TargetDialog extends MessageDialog {
        private final String initialTarget;
        private final MessageEditorFactory editorFactory;
        private LimitedTextField targetField;
        private TextInput messageEditor;
        String target;
        String message;

        TargetDialog(boolean move, String initialTarget, MessageEditorFactory editorFactory, @NotNull DialogDisplayer displayer) {
            super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET,
                  move ? "Move in repository" : "Copy in repository",
                  "Enter the target directory and the commit message.",
                  move ? Icons2.getMove() : Icons2.getCopy(),
                  displayer);
            this.initialTarget = initialTarget;
            this.editorFactory = editorFactory;
            setTitle(move ? CopyMoveStrings.getMoveWord() : CopyMoveStrings.getCopyWord());
        }

        @Override
        @NotNull
        protected Control createContent(@NotNull Composite parent) {
            final Composite panel = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);

            targetField = LimitedTextField.createSingleLine(CopyMoveStrings.getTargetDirectoryLabel(), panel);
            targetField.setText(initialTarget);
            messageEditor = editorFactory.create(null, getDisplayer(), panel);

            final FormBuilder formBuilder = FormBuilder.create(panel);
            formBuilder.addColumn();
            formBuilder.addGapColumn();
            formBuilder.addFillColumn();
            formBuilder.addRow();
            formBuilder.addGapRow();
            formBuilder.addFillRow();
            formBuilder.add(targetField.getControl(), 0, 0);
            formBuilder.add(targetField.getEditorControl(), 0, 2);
            formBuilder.add(messageEditor.getEditorControl(), 2, 0, 1, 3);
            return panel;
        }

        @Override
        protected void prepareShell() {
            // Read while the widgets still exist.
            target = targetField.getValueOrEmpty();
            message = messageEditor.getValueOrEmpty();
            super.prepareShell();
        }
    }
}
