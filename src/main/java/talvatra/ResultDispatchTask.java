/*
 * When affirmed, hands the stored result and update options to the owner's update action. It uses
 * the owner's displayer for any dialogs.
 */
package talvatra;

class ResultDispatchTask extends AbstractRunnable {
    final AuthnResult result;
    final UpdateOptions2 options;
    final UpdateTargetCallback owner;

    ResultDispatchTask(UpdateTargetCallback owner, AuthnResult changeBatch, UpdateOptions2 options) {
        super();
        this.owner = owner;
        this.result = changeBatch;
        this.options = options;
    }

    @Override
    protected void onAffirm() {
        owner.updateAction.updateSelection(result, options, owner.displayer);
    }
}
