/*
 * Connects the repository controller back to WorkspacePanel. accept shows the given factory on the
 * panel's progress view, and execute moves the wizard on to the options page.
 */
package talvatra;

/*package*/ class PanelListener implements Executable {

    /*package*/ final WorkspacePanel owner;

    PanelListener(WorkspacePanel owner) {
        this.owner = owner;
    }

    @Override
    public void accept(ActionFactory queue) {
        if (queue == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        owner.view.show(queue);
    }

    @Override
    public void execute() {
        ((DeleteDialog) owner.getDialog()).advance();
    }
}
