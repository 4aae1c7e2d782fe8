/*
 * Builds the mark-resolved choice dialog that ResolveCommand shows when the selection is not
 * file-only. The session calls create, which checks its displayer and hands off to createDialog.
 * That builds an editable ConflictChoiceDialog with all four file arguments null.
 */
package talvatra;

class ChoiceDialogFactory implements ResultFactory {
    final ResolveCommand command;

    ChoiceDialogFactory(ResolveCommand command) {
        this.command = command;
    }

    /**
     * Returns the concrete dialog type so the command can call perform() on it; a null displayer
     * fails fast with an IllegalArgumentException naming parameter 0.
     */
    public ConflictChoiceDialog createDialog(DialogDisplayer displayer) {
        if (displayer == null) {
            StringBuilder res2 = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(res2.toString());
        }
        ConflictChoiceDialog res = new ConflictChoiceDialog(true, null, null, null, null, displayer);
        if (res == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return res;
    }

    @Override
    public BaseDialog create(DialogDisplayer displayer) {
        if (displayer == null) {
            StringBuilder res2 = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(res2.toString());
        }
        ConflictChoiceDialog res = createDialog(displayer);
        if (res == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return res;
    }
}
