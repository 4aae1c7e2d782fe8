/*
 * One action class serves both copying and moving repository browser entries, and the move flag
 * tells the two apart. The static factories build it, and isEnabled allows it only for a non-empty
 * selection that does not contain the repository root. execute turns the selected nodes into
 * unpinned repository targets and asks the user for a target directory and a commit message. On
 * confirmation it hands a RepositoryCopyOperation to the controller's request queue as a command.
 * The controller supplies the shown revision, the root URL, the displayer, the session and the
 * queue.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
        // The factory returns null unless the selection's policy reports isExpired; createCopy and
        // createMove both follow this rule.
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

        // Every node is checked, so a single root anywhere in a multiple selection disables the
        // action for all of them.
        for (Iterator iterator = selection.getNodes().iterator(); iterator.hasNext(); ) {
            // The repository root can be neither copied into itself nor moved.
            if (((BrowserNode) iterator.next()).getPath().isRoot()) {
                return false;
            }
        }
        // An empty selection passes the loop without a match, so this final check is what disables
        // the action for it.
        return !selection.isEmpty();
    }

    @Override
    protected void execute(@NotNull ActionSelection selection) {
        final DialogDisplayer displayer = controller.getDisplayer();
        // A null revision means HEAD is shown; any number means an older state of the repository
        // is shown.
        final Long revision = controller.getRevision();
        // The targets are relative to the root of the tree shown, which is set once a location is.
        final RepoUrl repositoryUrl = Log2.requireNonNull(controller.getUrl());

        // Entries can only be moved away from HEAD; for another revision the user only gets a
        // notice.
        if (move && revision != null) {
            Dialogs.showQuestion(CopyMoveStrings.getMoveWord(), "Moving is only possible if the HEAD is showing.",
                                 "Currently, the repository state at revision " + revision + " is shown.", false, displayer);
            return;
        }

        // Guards against an empty node list, because the default target below reads the first
        // path.
        final List nodes = selection.getNodes();
        if (nodes.isEmpty()) {
            return;
        }

        // sources feed the operation; sourcePaths give the default target and, for a move, the
        // paths to refresh. Both keep the selection's order.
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
        // The dialog's field starts at firstParent, or empty when the first entry has no parent.
        // The controller's path tracker is passed in along with it.
        final PathMessageDialog dialog = new PathMessageDialog(move ? CopyMoveStrings.getMoveWord() : CopyMoveStrings.getCopyWord(),
                                                               move ? "Move in repository" : "Copy in repository",
                                                               "Enter the target directory and the commit message.",
                                                               move ? AppIcons.getMove() : AppIcons.getCopy(),
                                                               CopyMoveStrings.getTargetDirectoryLabel(),
                                                               firstParent != null ? firstParent.getPath() : "",
                                                               controller.getFieldContext().getPathTracker(), displayer);
        dialog.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // The target is read from the dialog only on confirmation, so whatever the user
                // typed there is what counts.
                final RepositoryPath target = RepositoryPath.fromString(dialog.value);
                // withPath(target) on the root URL of the shown tree gives the full target URL.
                // The revision is the one captured when execute started, not one read at
                // confirmation.
                final RepositoryCopyOperation operation = new RepositoryCopyOperation(sources, revision, repositoryUrl.withPath(target),
                                                                                      dialog.message, move, false,
                                                                                      controller.createSession(), displayer);
                // The target directory is refreshed afterwards, and for a move the sources too.
                final RepositoryPath[] refreshed = move ? (RepositoryPath[]) sourcePaths.toArray(new RepositoryPath[0]) : new RepositoryPath[0];
                // The operation is wrapped by createCommand and handed to the request queue
                // instead of being run inside this handler.
                controller.getRequestQueue().accept(controller.createCommand(operation, target, refreshed));
            }
        });
    }
}
