/*
 * Creates the lock options dialog that LockCommand.execute requests through session.runResult.
 * create delegates to createLockDialog, which builds a LockDialog from the command's message
 * editor factory and the given displayer.
 */
package talvatra;

class LockDialogProvider
        implements ResultFactory {
    final LockCommand command;

    LockDialogProvider(LockCommand command) {
        this.command = command;
    }

    public LockDialog createLockDialog(DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The command's messageEditorFactory field is read directly; it was taken from the
            // server context when the command was constructed.
            LockDialog options = new LockDialog(this.command.messageEditorFactory, displayer);
            if (options == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return options;
            }
        }
    }

    @Override
    public BaseDialog create(DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            LockDialog options = this.createLockDialog(displayer);
            if (options == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return options;
            }
        }
    }
}
