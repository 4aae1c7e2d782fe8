/*
 * Builds the options dialog that ResolveCommand shows for file-only selections, giving it the
 * session's repository state as its CheckableProvider. create checks the displayer and delegates
 * to createDialog. createDialog returns the concrete ResolveOptionsDialog so the command can read
 * depth and accept from it.
 */
package talvatra;

class ResolveDialogFactory implements ResultFactory {
    final CommandSession2 node;
    final ResolveCommand command;

    ResolveDialogFactory(ResolveCommand command, CommandSession2 node) {
        this.command = command;
        this.node = node;
    }

    /**
     * Always builds an editable dialog. A null displayer throws an IllegalArgumentException naming
     * parameter 0, and node must be set because getRepositoryState is called on it.
     */
    public ResolveOptionsDialog createDialog(DialogDisplayer displayer) {
        if (displayer == null) {
            StringBuilder res2 = new StringBuilder()
                    .append("Argument ")
                    .append(String.format("%s for @NotNull parameter", new Object[]{Integer.valueOf(0)}))
                    .append(" must not be null");
            throw new IllegalArgumentException(res2.toString());
        }
        ResolveOptionsDialog res = new ResolveOptionsDialog(true, this.node.getRepositoryState(), displayer);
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
        ResolveOptionsDialog res = createDialog(displayer);
        if (res == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
        }
        return res;
    }
}
