/*
 * When affirmed, calls back into the owning StatusCacheSetupTask's openPreferences with the
 * owner's context and the displayer it was built with.
 */
package talvatra;

class ConfigureConfirmAction extends AbstractRunnable {
    final DialogDisplayer displayer;
    final StatusCacheSetupTask owner;

    ConfigureConfirmAction(StatusCacheSetupTask owner, DialogDisplayer displayer) {
        super();
        this.owner = owner;
        this.displayer = displayer;
    }

    @Override
    protected void onAffirm() {
        owner.openPreferences(owner.context, displayer);
    }
}
