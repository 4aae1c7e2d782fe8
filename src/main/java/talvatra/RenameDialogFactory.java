/*
 * Builds the rename dialog for RenameCommand when the command session asks for a result. The
 * dialog is seeded with the target's current name and the file-mode flag and is parented to the
 * session's dialog host.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.DialogHost;

class RenameDialogFactory implements ResultFactory {
    final CommandSession2 context;
    final LocalRoot target;
    final boolean asFile;

    final RenameCommand command;

    RenameDialogFactory(RenameCommand command, CommandSession2 context, LocalRoot target, boolean asFile) {
        this.command = command;
        this.context = context;
        this.target = target;
        this.asFile = asFile;
    }

    @Override
    @NotNull
    public RenameDialog create(final @NotNull DialogDisplayer dialogDisplayer) {
        final DialogHost dialogParent = context.getSessionContext().getDialogHost();
        return RenameDialog.create(target.getName(), asFile, dialogParent, dialogDisplayer);
    }
}
