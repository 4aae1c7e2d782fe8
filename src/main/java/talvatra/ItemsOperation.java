/*
 * The static start checks whether a move is being asked for while an old revision is shown. It
 * then builds the source targets and a default commit message and shows the message panel. Only on
 * confirmation does it queue a RepositoryCopyOperation through the controller. The revision read
 * at the start is the one handed to the operation, and sourcePaths doubles as the list of paths to
 * refresh.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Copies or moves repository entries dropped onto a directory of the repository browser, with one
 * commit whose message the user enters first.
 */
final class ItemsOperation {

    /**
     * Not instantiable; the class offers only the static start.
     */
    private ItemsOperation() {
    }

    /**
     * @param paths          the dropped entries as TypedPaths, relative to the repository root
     * @param target         the directory they are dropped into
     * @param move           true to move the entries, false to copy them
     * @param refreshSources true to refresh the sources afterwards as well as the target
     */
    public static void start(@NotNull List paths, @NotNull RepositoryPath target, boolean move, boolean refreshSources,
                             @NotNull MessageEditorFactory editorFactory, @NotNull final RepositoryController controller) {
        final DialogDisplayer displayer = controller.getDisplayer();
        // Null means HEAD is shown; any other value is the pinned revision being browsed.
        final Long revision = controller.getRevision();

        // Entries can only be moved away from HEAD; for another revision the user only gets a
        // notice.
        if (move && revision != null) {
            // The user's answer is ignored, and the method returns whatever is chosen.
            Dialogs.showQuestion(CopyMoveStrings.getMoveWord(), "Moving is only possible if the HEAD is showing.",
                                 "Currently, the repository state at revision " + revision + " is shown.", false, displayer);
            return;
        }

        // If conversion leaves no paths, nothing is shown and nothing happens.
        final List sourcePaths = TypedPath.getPaths(paths);
        if (sourcePaths.isEmpty()) {
            return;
        }

        // Every source is built on this same root URL, so all entries must belong to the
        // repository being shown.
        final RepoUrl repositoryUrl = controller.getRootUrl();
        final List sources = new ArrayList();
        // The default message lists every path and the target, e.g. "Copied a, b/c to d".
        final StringBuilder builder = new StringBuilder(move ? "Moved " : "Copied ");
        for (Iterator iterator = sourcePaths.iterator(); iterator.hasNext(); ) {
            final RepositoryPath path = (RepositoryPath) iterator.next();
            // The revision is given to the operation as a whole, so each source stays unpinned.
            sources.add(RepositoryTarget.create(repositoryUrl.withPath(path), null));
            builder.append(NodeUtil.toPathString(path));
            // The separator goes only between items, never after the last one.
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append(" to ").append(NodeUtil.toPathString(target));

        final String word = move ? CopyMoveStrings.getMoveWord() : CopyMoveStrings.getCopyWord();
        // The default message built above is passed in with the title texts and the icon; the user
        // may edit it before confirming.
        final CommitMessagePanel panel = new CommitMessagePanel(word, word,
                                                                move ? "Move in repository" : "Copy in repository",
                                                                "Enter the commit message.",
                                                                move ? AppIcons.getMove() : AppIcons.getCopy(),
                                                                builder.toString(), editorFactory, displayer);
        // Nothing is committed until the message is confirmed.
        panel.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // Built only after confirmation, so panel.getPath() is read once the user has
                // confirmed. Each operation gets a new session from the controller.
                final RepositoryCopyOperation operation = new RepositoryCopyOperation(sources, revision, repositoryUrl.withPath(target),
                                                                                      panel.getPath(), move, false,
                                                                                      controller.createSession(), displayer);
                // With refreshSources off this is an empty array, so only the target is refreshed.
                final RepositoryPath[] refreshed = refreshSources
                        ? (RepositoryPath[]) sourcePaths.toArray(new RepositoryPath[0])
                        : new RepositoryPath[0];
                // The command is queued here, not run, so start returns before the copy or move
                // happens.
                controller.getRequestQueue().accept(controller.createCommand(operation, target, refreshed));
            }
        });
    }
}
