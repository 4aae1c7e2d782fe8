/*
 * Offers a rename in the repository browser for one non-root entry. When HEAD is shown, it asks
 * for a new name and a commit message, then queues a RepositoryCopyOperation from the entry to the
 * new path; the queued command refreshes the parent directory. For any other revision it shows a
 * notice and does nothing more. The dialog starts from the current name, and the target path is
 * built only when the user confirms.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.DialogHost;

/**
 * Renames the selected repository entry within its directory: a move to the entered name, with
 * one commit whose message the user enters.
 */
public final class RepositoryRenameAction extends AbstractSvnAction {
    /**
     * Gives the dialog its stored size state under the key used in execute.
     */
    private final DialogHost dialogHost;
    /**
     * Supplies the shown revision, the repository URL, the session, the dialog displayer and the
     * request queue the operation is sent to.
     */
    private final RepositoryController controller;

    /**
     * Returns null where the browser's actions are not offered, so callers must check for null.
     */
    @Nullable
    public static RepositoryRenameAction create(@NotNull ActionSelection selection, @NotNull DialogHost dialogHost, @NotNull RepositoryController controller) {
        if (!selection.getPolicy().isExpired()) {
            return null;
        }
        return new RepositoryRenameAction(selection, dialogHost, controller);
    }

    private RepositoryRenameAction(@NotNull ActionSelection selection, @NotNull DialogHost dialogHost, @NotNull RepositoryController controller) {
        super(selection);
        this.dialogHost = dialogHost;
        this.controller = controller;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull ActionSelection selection) {
        // The base checks run first; only after they pass is the selection's single item looked
        // at.
        if (!super.isEnabled(selection)) {
            return false;
        }
        // One entry, and not the repository root, which has no name to change.
        final BrowserNode item = selection.getItem();
        return item != null && !item.getPath().isRoot();
    }

    @Override
    protected void execute(@NotNull ActionSelection selection) {
        final DialogDisplayer displayer = controller.getDisplayer();
        final Long revision = controller.getRevision();

        // Entries can only be renamed at HEAD; for another revision the user only gets a notice.
        if (revision != null) {
            Dialogs.showQuestion("Rename", "Renaming is only possible if the HEAD is showing.",
                                 "Currently, the repository state at revision " + revision + " is shown.", false, displayer);
            // Nothing is queued and no dialog is opened in this case.
            return;
        }

        // isEnabled allowed only a present, non-root item, so the item and its parent are expected
        // here; Log2.requireNonNull guards that assumption.
        final BrowserNode item = Log2.requireNonNull(selection.getItem());
        final RepositoryPath path = item.getPath();
        final RepositoryPath parent = Log2.requireNonNull(path.getParent());
        // The URL is read now, before the dialog opens, and reused when the user confirms.
        final RepoUrl repositoryUrl = Log2.requireNonNull(controller.getUrl());

        // The name field starts with the current name, so confirming it unchanged gives a target
        // equal to the source path.
        final PathMessageDialog dialog = new PathMessageDialog("Rename", "Rename in repository", "Enter the new name and the commit message.", null,
                                                               "Name", path.getName(), controller.getFieldContext().getPathTracker(), displayer);
        dialog.loadSizeState("repositoryRename", dialogHost);
        dialog.show(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // dialog.value is read only on confirm, so the name as finally entered is used;
                // e.g. for trunk/a.txt and the name b.txt the target is trunk/b.txt.
                final RepositoryPath target = RepositoryPath.append(parent, dialog.value);
                // The single source is the item's repository location, the target is the
                // repository URL with the new path, and the entered text is the commit message.
                final RepositoryCopyOperation operation = new RepositoryCopyOperation(
                    Collections.singletonList(RepositoryTarget.create(item.resolveRepository(), null)), null,
                    repositoryUrl.withPath(target), dialog.message, true, false, controller.createSession(), displayer);
                // The directory is refreshed afterwards, and the old entry with it.
                controller.getRequestQueue().accept(controller.createCommand(operation, parent, path));
            }
        });
    }
}
