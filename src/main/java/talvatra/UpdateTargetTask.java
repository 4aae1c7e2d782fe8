package talvatra;

/**
 * Updates the selected entries with the options chosen in the update dialog once it is confirmed.
 */
final class UpdateTargetTask extends AbstractRunnable {
    private final UpdateToRevisionAction2 action;
    private final AuthnResult targets;
    private final UpdateOptions2 options;
    private final DialogDisplayer cacheOptions;

    UpdateTargetTask(UpdateToRevisionAction2 action, AuthnResult targets, UpdateOptions2 options, DialogDisplayer cacheOptions) {
        this.action = action;
        this.targets = targets;
        this.options = options;
        this.cacheOptions = cacheOptions;
    }

    @Override
    protected void onAffirm() {
        action.updateSelection(targets, options, cacheOptions);
    }
}
