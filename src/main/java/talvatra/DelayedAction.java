package talvatra;

/**
 * Refreshes the launcher's page when run.
 */
class DelayedAction extends AbstractRunnable {
    final OptionsLauncher owner;

    DelayedAction(OptionsLauncher launcher) {
        this.owner = launcher;
        super();
    }

    @Override
    protected void execute() {
        this.owner.page.refresh();
    }
}
