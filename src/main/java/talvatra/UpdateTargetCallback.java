/*
 * Immutable holder that carries an UpdateToRevisionAction2 and a dialog displayer together; it has
 * no behavior of its own.
 */
package talvatra;

/**
 * What the update of a selection hands on to its confirmation: the update action that runs the
 * update and the displayer its dialogs open on.
 */
final class UpdateTargetCallback {
    final UpdateToRevisionAction2 updateAction;
    final DialogDisplayer displayer;

    UpdateTargetCallback(UpdateToRevisionAction2 updateAction, DialogDisplayer displayer) {
        this.updateAction = updateAction;
        this.displayer = displayer;
    }
}
