/*
 * Runnable that, when executed, loads the page held by its OptionsLauncher.
 */
package talvatra;

class DelayedAction extends AbstractRunnable {
    final OptionsLauncher owner;

    DelayedAction(OptionsLauncher launcher) {
        super();
        this.owner = launcher;
    }

    @Override
    protected void execute() {
        this.owner.page.load();
    }
}
